#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# has copied every AAR (direct and transitive) to target/aar/<groupId>.<artifactId>-<version>.aar
#  0. unzips each AAR to target/aar/<same name>/ ;
#  1. copies each AAR's classes.jar (and libs/*.jar) into target/classes, so kotlinc,
#     javac and surefire all see them (Maven itself puts no AAR on a class path);
#  2. runs Debian's aapt once over src/main/res + every AAR's res/ to produce
#     - target/generated-sources/r/**/R.java for com.example.app AND for every AAR package
#       (--extra-packages), all with the same ids;
#     - target/resources.ap_ : compiled manifest + resources.arsc + res/, which Robolectric
#       loads in its default (binary) resource mode via android_resource_apk.
set -euo pipefail
base=$1
build=$2
framework=${3:-/usr/share/android-framework-res/framework-res.apk}
aars=$build/aar
gen=$build/generated-sources/r
classes=$build/classes
apk=$build/resources.ap_
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$classes"
shopt -s nullglob
for a in "$aars"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$a" -d "$d"; fi
done
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  fi
done
# library R classes the code names whose AAR is not a dependency
pkgs+=(com.android.rhine androidx.work)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" \
  ${extra:+--extra-packages "$extra"} \
  -F "$apk"

echo "android-res: ${#pkgs[@]} AAR packages, $(( ${#res_args[@]} / 2 )) res dirs -> $apk"
# copy-dependencies re-copies the current AARs next time; dropping them here keeps an AAR
# whose version changed (or was removed) from lingering in target/aar.
if [ -z "${KEEP_AARS:-}" ]; then rm -rf "$aars"; fi
