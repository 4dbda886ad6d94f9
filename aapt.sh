#!/usr/bin/env bash
# Unpacks the support library AARs (classes into target/classes) and has aapt make R and the resource package.
set -euo pipefail
t=target; res=(); pkgs=()
mkdir -p $t/classes $t/generated-sources/r
for aar in $t/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$OLDPWD/$aar")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "$OLDPWD/$d/classes.jar")
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/playpiano.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
