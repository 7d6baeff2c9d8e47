#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res/ into aapt) and compiles the
# resources with aapt: R for the app, ImageTextView and every AAR package, the resources APK and
# the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1 frameworkres=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
  "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res") packages=com.solrevia.wawa.imagetextview
for aar in "$target"/aar-all/*.aar; do
  name=$(basename "$aar" .aar) dir=$target/aar/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -f "$target/aar/$name.aar" ]; then classes=$target/classes; else classes=$target/aar-test-classes; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$frameworkres" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
PROPS
