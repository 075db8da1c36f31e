#!/usr/bin/env bash
# Build step run by Maven (generate-sources): gathers the sources to compile, unpacks the AndroidX,
# Coil and media3 AARs onto the class path and runs Debian's aapt for R.java and the resources apk.
# Usage: build/prepare.sh <target dir>
set -euo pipefail
target=$1
frameworks=/usr/share/android-framework-res/framework-res.apk

# Sources: the project's own and the adapters in stubs/src.
rm -rf "$target/src/main"
mkdir -p "$target/src/main"
cp -a src/main/java/. "$target/src/main/"
cp -a stubs/src/. "$target/src/main/"

# AARs: classes onto the class path, resources into a fixed copy for aapt.
unpack() { # <aar dir> <classes dir>
  local dir=$1 out=$2
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    local name tmp
    name=$(basename "$aar" .aar)
    tmp="$target/aar-x/$name"
    if [ ! -d "$tmp" ]; then
      mkdir -p "$tmp"
      unzip -q -o "$aar" -d "$tmp"
    fi
    if [ -f "$tmp/classes.jar" ]; then unzip -q -o "$tmp/classes.jar" -d "$out"; fi
    for lib in "$tmp"/libs/*.jar; do if [ -e "$lib" ]; then unzip -q -o "$lib" -d "$out"; fi; done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

resargs=()
packages=()
for tmp in "$target"/aar-x/*; do
  name=$(basename "$tmp")
  [ -f "$target/aar/$name.aar" ] || continue
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    fixed="$target/aar-res/$name"
    if [ ! -d "$fixed" ]; then
      mkdir -p "$fixed"
      cp -a "$tmp/res" "$fixed/"
      find "$fixed/res" -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' {} +
    fi
    resargs+=(-S "$fixed/res")
  fi
  if [ -s "$tmp/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -I "$frameworks" -m -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

# Robolectric reads the manifest and the resources apk through this file.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belrovex.app
PROPS
