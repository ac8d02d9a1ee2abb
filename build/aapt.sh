#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path (target/classes, or target/test-classes for
# test-only AARs) and makes R for the app and every library with resources, plus the resource apk
# that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=()
packages=()
for file in "$out"/aar/*.aar; do
  aar="${file%.aar}/"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  dest="$out/classes"
  case "$(basename "$file")" in androidx.test*) dest="$out/test-classes" ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; fi
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res_args+=(-S "${aar}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk
