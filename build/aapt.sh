#!/bin/bash
# 1. unpacks target/aar-files/{main,test}/*.aar into target/aars/<name>/ and puts each
#    AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
# 2. compiles src/main/res + every main AAR's res/ with Debian aapt into
#    target/generated-sources/r/**/R.java (app package + every AAR package, same ids)
#    and target/resources.ap_ (binary resources + manifest, for Robolectric)
# 3. writes target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
basedir="$1"; target="$basedir/target"
manifest="$basedir/src/main/AndroidManifest.xml"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # $1 = aar-files subdir, $2 = classes output dir
  local src="$target/aar-files/$1" out="$2"; mkdir -p "$out"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    # test scope copies every AAR again: skip those already unpacked for main
    if [ "$1" = test ] && [ -e "$target/aar-files/main/$(basename "$f")" ]; then continue; fi
    local n; n=$(basename "$f" .aar); local d="$target/aars/$1/$n"
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -q -o "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$out" && { unzip -qq -o "$j" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }); fi
    done
  done
}
# support-library AARs listed in build/jetify.txt (file-name prefixes) are rewritten to androidx first
if [ -f "$basedir/build/jetify.txt" ]; then
  while read -r prefix; do
    [ -n "$prefix" ] || continue
    for f in "$target"/aar-files/main/"$prefix"*.aar; do
      [ -e "$f" ] || continue
      java -cp "$target/jetifier-lib/*" "$basedir/build/Jetify.java" "$f" "$f.jetified" && mv "$f.jetified" "$f"
    done
  done < "$basedir/build/jetify.txt"
fi
unpack main "$target/classes"
unpack test "$target/test-classes"

gen="$target/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
args=(-S "$basedir/src/main/res")
pkgs=()
for d in "$target"/aars/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  [ -n "$p" ] && pkgs+=("$p")
done
# AAR resources were made for AAPT2: adapt them, and pre-declare every id (goes last = lowest precedence)
libres=(); for ((i=3; i<${#args[@]}; i+=2)); do libres+=("${args[$i]}"); done
python3 "$basedir/build/fixres.py" "$target/aapt-ids" "${libres[@]}" --scan-only "$basedir/src/main/res"
args+=(-S "$target/aapt-ids")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${args[@]}" -I "$framework" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
cfg="$target/test-classes/com/android/tools"; mkdir -p "$cfg"
appPkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
cat > "$cfg/test_config.properties" <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$appPkg
P
