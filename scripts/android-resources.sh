#!/bin/bash
# Run by Maven (generate-sources) from the project root, after the AARs are copied to target/aar/{main,test}.
# Unpacks each AAR (classes onto the class path, res/ mended for Debian's aapt v1), runs aapt once to make
# the R classes and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target
AP=$T/resources.ap_ CONF=$T/test-classes/com/android/tools/test_config.properties
# nothing to do when no input changed since the last run
if [ -f "$AP" ] && [ -f "$CONF" ] && [ -d "$T/generated-sources/r/com" ] && [ -z "$(find pom.xml scripts \
    src/main/AndroidManifest.xml src/main/res src/main/assets "$T/aar/main" "$T/aar/test" -newer "$AP" 2>/dev/null | head -n1)" ]; then
  exit 0
fi
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, folder its classes go to
  local d=$T/aar/x/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}
for a in "$T"/aar/test/*.aar; do unpack "$a" "$T/test-classes"; done

res=() pkgs=()
for a in "$T"/aar/main/*.aar; do
  unpack "$a" "$T/classes"
  d=$T/aar/x/$(basename "$a" .aar)
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # aapt v1 rejects <id name=".."/>, a format on android: attrs (alpha...), and forward @id/ references
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$AP" --extra-packages "$extra"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$AP" > "$CONF"
