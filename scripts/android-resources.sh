#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project dir.
#  1. unpacks every AAR listed in target/android/aars.txt (written by
#     dependency:build-classpath, includeTypes=aar),
#  2. copies each AAR's classes.jar (and libs/*.jar) classes into target/classes
#     so that javac and surefire see them (Maven never puts an .aar on a class path),
#  3. runs Debian's aapt once over the app's res/ and every AAR's res/, writing
#     R.java for the app package and, with --extra-packages, for every library
#     package (same ids everywhere), plus the binary resources.ap_ Robolectric loads.
set -euo pipefail

APP_PKG=${1:?app package}
MIN_SDK=${2:-21}
TARGET_SDK=${3:-29}
# AARs (matched on their path in the local repository) whose res/ is not linked, only
# their classes used: the old pre-AndroidX support library (pulled in for
# material-calendarview 1.4.3) redefines attrs such as fontStyle with formats that
# clash with androidx.core's ("already defined with incompatible format").
CLASSES_ONLY=${4:-/com/android/support/|/android/arch/}

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
BUILD=${5:-target}
OUT=$BUILD/android
GEN=$BUILD/generated-sources/aapt
CLASSES=$BUILD/classes

for t in /usr/bin/aapt /usr/bin/unzip "$FRAMEWORK"; do
  [ -e "$t" ] || { echo "missing $t: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done

# aapt (v1) cannot read some things aapt2-era AARs contain; rewrite them in place:
#  - <id name="x"/>                      -> <item type="id" name="x"/>
#  - <attr format="f" name="android:x"/> inside declare-styleable: aapt1 refuses a
#    format on an android: attribute ("has already been defined"); drop the format.
patch_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  '
  #  - a layout naming an id (@id/x) before the view that creates it (@+id/x): aapt1
  #    says "No resource found"; make every such reference create the id.
  find "$res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

mkdir -p "$OUT/aars" "$GEN" "$CLASSES"
rm -rf "$GEN"/*

res_args=(-S src/main/res)
extra=()
# aars.txt: one line, entries separated by ':' (the OS path separator)
IFS=':' read -r -a aars < "$OUT/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$OUT/aars/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ "$0" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    patch_res "$dir/res"
    touch "$dir/.done"
  fi
  # classes: classes.jar plus any jars bundled in libs/
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -d "$CLASSES"
  done
  # resources: only libraries that have some
  if [[ "$aar" =~ $CLASSES_ONLY ]]; then
    :
  elif [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res_args+=(-S "$dir/res")
  fi
  # the library's package gets its own R class (library code reads <pkg>.R.*)
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && extra+=("$pkg")
  fi
done

# jar metadata that must not sit in target/classes (a module-info.class there would make
# surefire/javac treat the project as a module; signatures would not match)
rm -rf "$CLASSES/META-INF/MANIFEST.MF" "$CLASSES/META-INF/versions" "$CLASSES/module-info.class"
rm -f "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA

# de-duplicate packages, join with ':'
extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

# the manifest Robolectric reads (not merged with the libraries' manifests)
cp src/main/AndroidManifest.xml "$OUT/AndroidManifest.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra_args=()
[ -n "$extra_pkgs" ] && extra_args=(--extra-packages "$extra_pkgs")

set -x
/usr/bin/aapt package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${assets[@]}" \
  "${extra_args[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
