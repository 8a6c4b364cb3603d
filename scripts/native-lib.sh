#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources): builds native-lib for this machine
# into <build dir>/native, where surefire's java.library.path finds it.
set -euo pipefail
JAVA_HOME=${1:?java home}
BUILD=${2:-target}
mkdir -p "$BUILD/native"
out=$BUILD/native/libnative-lib.so
src=src/main/cpp/native-lib.c
if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
  cc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" "$src" -o "$out"
fi
