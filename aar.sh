#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs
# (copied to <build dir>/aars by maven-dependency-plugin) on the class paths, runs aapt over
# src/main/res and each AAR's res/ to write com.sinodynamic.onepass.R (constant ids) and
# the resources package, and writes the config through which Robolectric finds them.
set -eu
cd "$(dirname "$0")"
mkdir -p "${1:-target}"; t=$(cd "${1:-target}" && pwd)
mkdir -p $t/classes $t/test-aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=com.fima.cardsui
for a in $t/aars/*.aar; do
  name=$(basename "$a" .aar) d=$t/aars/$name
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  case $name in monitor|espresso-idling-resource) out=$t/test-aar-classes ;; *) out=$t/classes ;; esac
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ]; then
    unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    touch "$d/.unpacked"
  fi
  [ "$out" = $t/classes ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$pkgs"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sinodynamic.onepass
EOT
