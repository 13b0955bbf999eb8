#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR into target/aar-files/main (runtime scope) and target/aar-files/test (test-only).
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (test AARs -> target/test-classes)
#  2. aapt: app res + every AAR res -> R.java for the app and for each AAR package, + binary resources apk
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd); OUT=${2:-$BASE/target}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ]; then bash "$(dirname "$0")/setup.sh"
  else echo "android-res.sh: needs Debian's aapt and android-framework-res (run tools/setup.sh as root)" >&2; exit 1; fi
fi
MANIFEST=$BASE/src/main/AndroidManifest.xml
mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r"

# 1. unzip each AAR to target/aar/<name>/ (main) or target/aar-test/<name>/ (test), put its classes on the class path
unpack_classes() { # $1 = dir with *.aar copied by maven-dependency-plugin, $2 = unzip dir, $3 = classes destination
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)/"
    unzip -qo "$f" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack_classes "$OUT/aar-files/main" "$OUT/aar" "$OUT/classes"
unpack_classes "$OUT/aar-files/test" "$OUT/aar-test" "$OUT/test-classes"

# 2. resources
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES=(-S "$BASE/src/main/res"); PKGS=()
for d in "$OUT"/aar/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then RES+=(-S "${d}res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
done
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}" -I "$FW" \
  -J "$OUT/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"
# the app keeps its own Manifest.java (src/main/java); drop aapt's copy of it
rm -f "$OUT/generated-sources/r/${APP_PKG//.//}/Manifest.java"

# 3. Robolectric build-system API
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
