#!/bin/bash
# Called by Maven (maven-antrun-plugin, phase generate-sources):
#   tools/aar-aapt.sh <basedir> <build dir>
# 1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files (compile scope)
#    and target/aar-test-files (test scope); puts each classes.jar's classes into
#    target/classes resp. target/test-classes;
# 2. runs aapt over src/main/res + every AAR's res/ -> target/aapt/resources.ap_ and
#    target/generated-sources/aapt/**/R.java.
set -euo pipefail
BASE=$1
TARGET=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() {  # unpack <dir of .aar files> <classes dir>
  local from=$1 classes=$2 aar name
  mkdir -p "$classes"
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "$TARGET/aar/$name"
    mkdir -p "$TARGET/aar/$name"
    unzip -q -o "$aar" -d "$TARGET/aar/$name"
    if [ -f "$TARGET/aar/$name/classes.jar" ]; then
      unzip -q -o "$TARGET/aar/$name/classes.jar" -d "$classes"
    fi
  done
}
unpack "$TARGET/aar-files" "$TARGET/classes"
unpack "$TARGET/aar-test-files" "$TARGET/test-classes"

GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/aapt
rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT"
RES=(-S "$BASE/src/main/res")              # first -S takes precedence over later ones
for aar in "$TARGET"/aar-files/*.aar; do    # only compile-scope AARs contribute resources
  d=$TARGET/aar/$(basename "$aar" .aar)/res
  [ -d "$d" ] && RES+=(-S "$d")
done
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES[@]}" \
  -A "$BASE/src/main/assets" \
  -J "$GEN" \
  --extra-packages androidx.appcompat:androidx.coordinatorlayout \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
