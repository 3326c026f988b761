#!/usr/bin/env bash
# Build step (called by the pom): puts each unpacked AAR's classes on the class path and makes R with
# Debian's aapt over the app's resources and every AAR's res/.
# usage: aapt.sh <folder of the AARs> <generated source root> <target>
set -euo pipefail
aars=$1 gen=$2 target=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$gen" "$target/classes"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && unzip -qo "$a")
  case $(basename "$d") in monitor|espresso-idling-resource) continue;; esac  # test class path
  [ -f "$d/classes.jar" ] && (cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/etravelsmart.ap_"
# the app's own Manifest.java is in src/main/java
rm -f "$gen/com/velvero/etravelsmart/Manifest.java"
