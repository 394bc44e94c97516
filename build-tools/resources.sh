#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources): unzips the AAR libraries that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes,
# builds the two viewpagerindicator classes from its apklib, and runs aapt to make R
# (for the app and each library package) and target/resources.ap_ for Robolectric, with the app's
# and the libraries' assets merged into target/assets, as an app's build merges them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
GEN=$T/generated-sources/r
X=$T/aar-x
A=$T/assets
rm -rf "$X" "$GEN" "$T/vpi-src" "$A"
mkdir -p "$X" "$GEN" "$A" "$T/classes" "$T/vpi-src/com/viewpagerindicator" "$T/test-classes/com/android/tools"
RES=()
PKGS=()
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$A/"; fi  # the date picker's fonts
done
# viewpagerindicator: only CirclePageIndicator and PageIndicator (the rest does not compile against SDK 35)
for apk in "$T"/aars/*.apklib; do
  d=$X/vpi
  unzip -q -o "$apk" -d "$d"
  cp "$d"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$T/vpi-src/com/viewpagerindicator/"
  mkdir -p "$d/res-min/values"
  cp "$d"/res/values/vpi__{attrs,colors,defaults}.xml "$d/res-min/values/"  # vpi__styles needs drawables the two classes do not use
  RES+=(-S "$d/res-min")
  PKGS+=(com.viewpagerindicator)
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
[ -d src/main/assets ] && cp -R src/main/assets/. "$A/"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A "$A" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# src/main/java/com/hw/health/Manifest.java is the project's own: drop aapt's copy
rm -f "$GEN/com/hw/health/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$A
android_custom_package=com.hw.health
PROPS
