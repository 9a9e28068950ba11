#!/usr/bin/env bash
# Build step that Maven runs in generate-sources, after the AARs are copied into target/aars:
# unpacks them, puts their classes on the class paths, links the app's and the libraries' resources with
# Debian's aapt into R (one R class per package) and the resource APK that Robolectric reads,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/lib-res"

unpack_classes() { # $1 AAR file, $2 class output folder; leaves the AAR unpacked in folder $1.d
  rm -rf "$1.d" && unzip -qo "$1" -d "$1.d"
  set -- "$1.d" "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null
  done
  return 0
}

RES=() PKGS=()
for a in "$T"/aars/*.aar; do
  unpack_classes "$a" "$T/classes"
  d=$a.d
  [ -d "$d/res" ] || continue
  name=$(basename "$a" .aar)
  rm -rf "$T/lib-res/$name" && cp -r "$d/res" "$T/lib-res/$name"
  # What Debian's aapt (version 1) can't read in these libraries' resources, written its way.
  find "$T/lib-res/$name" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"|\1|g' \
    -e 's|<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")|<attr \1|g' {} +
  find "$T/lib-res/$name" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
  RES+=(-S "$T/lib-res/$name")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$T"/test-aars/*.aar; do unpack_classes "$a" "$T/test-classes"; done
python3 build/unshade.py "$T/plugins/kotlin-android-extensions.jar"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools" "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=si.ixveno.pohod
PROPS
