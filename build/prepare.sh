#!/usr/bin/env bash
# Build step before compile (pom.xml runs it with the build folder): puts the AARs' classes in the
# class folder, hands the Kotlin files that are not left out to the Kotlin compile, links the
# resources and assets with aapt (R classes for every package the code imports R from) and points
# Robolectric at the linked resources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$base/target}
fw=/usr/share/android-framework-res/framework-res.apk
# packages whose R the code uses, besides the manifest's com.cmcm.live
# (com.vk.sdk and com.facebook: the code reads ids through the R of these SDKs, which no AAR here brings)
app_r=com.cmcm.livesdk:com.cmcm.homepage:com.cmcm.chatcommon:com.torrovex.cmvideo.chat:com.cmcm.livemecommon:com.cmcm.chat:com.cmcm.view:com.cmcm.calvatra.login:com.aaalive.live:com.vk.sdk:com.facebook

mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# AARs: classes into the class folder, res folders and packages for aapt
res_args=()
packages=$app_r
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$out/classes"; done
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

# test-only AARs (Robolectric's androidx.test): classes onto the test class path
for aar in "$out"/aars-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$out/aars/$(basename "$aar")" ] || continue
  unzip -q -o -d "$out/aar-test" "$aar" classes.jar && unzip -q -o "$out/aar-test/classes.jar" -d "$out/test-classes"
  rm -f "$out/aar-test/classes.jar"
done

# Kotlin: every .kt file that the pom's left-out list does not name
rm -rf "$out/kotlin-sources"; mkdir -p "$out/kotlin-sources"
left_out=$(grep -o '<exclude>[^<]*\.kt</exclude>' "$base/pom.xml" | sed 's/<[^>]*>//g' || true)
(cd "$base/src/main/java" && find . -name '*.kt' | sed 's|^\./||') | while read -r kt; do
  grep -qxF "$kt" <<<"$left_out" && continue
  mkdir -p "$out/kotlin-sources/$(dirname "$kt")"
  cp "$base/src/main/java/$kt" "$out/kotlin-sources/$kt"
done

# resources
manifest="$base/src/main/AndroidManifest.xml"
res_dir=()
[ -d "$base/src/main/res" ] && res_dir=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res_dir+=(-A "$base/src/main/assets")
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$manifest" \
  "${res_dir[@]}" "${res_args[@]}" --extra-packages "$packages" \
  -I "$fw" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=com.cmcm.live
PROPS
