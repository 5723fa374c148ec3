#!/bin/bash
# Links src/main/res with the resources of the unpacked AARs, writes R.java for the app and each
# library, packs the assets, and unpacks the libraries' classes into target/classes.
set -e
t="$1"; aars="$t/aars"; mkdir -p "$t/generated-sources/r" "$t/classes"
res=(-S src/main/res); pkgs=()
for a in "$aars"/*.aar; do
  d="${a%.aar}"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
