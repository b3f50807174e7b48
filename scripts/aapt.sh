#!/bin/bash
# Unpacks the support library AARs onto the class path and has aapt build R and the resource apk.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
res=(); pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "../../../$aar"); fi
  if [ -f "$d/classes.jar" ]; then
    case "$(basename "$aar")" in androidx.*) out=$T/test-classes;; *) out=$T/classes;; esac
    (cd "$out" && jar xf "$OLDPWD/$d/classes.jar")
  fi
  if [[ "$(basename "$aar")" != androidx.* && -n "$(ls -A "$d/res" 2>/dev/null)" ]]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
