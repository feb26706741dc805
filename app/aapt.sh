#!/usr/bin/env bash
# Resources: aapt.sh ROOT TARGET AAR_RES. Debian's aapt builds the resource package that
# Robolectric loads and R.java for the app and each library; R$drawable.java keeps the app's
# drawable ids, so the nested drawable class of at/bellador/android/R.java is dropped.
set -euo pipefail
root=$1 target=$2 aars=$3
mkdir -p "$target/generated-sources/r" "$target/test-config/com/android/tools"
libs=()
for res in "$aars"/*/res; do libs+=(-S "$res"); done
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libs[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "at.bellador.locationsearchactivity:$(cat "$aars/packages.txt")"
perl -0pi -e 's/\n    public static final class drawable \{.*?\n    \}//s' "$target/generated-sources/r/at/bellador/android/R.java"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=at.bellador.android
PROPS
