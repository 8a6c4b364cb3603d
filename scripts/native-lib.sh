#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources): builds native-lib for this machine
# into target/native, where surefire's java.library.path finds it.
set -euo pipefail
JAVA_HOME=${1:?java home}
mkdir -p target/native
out=target/native/libnative-lib.so
src=src/main/cpp/native-lib.c
if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
  cc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" "$src" -o "$out"
fi
