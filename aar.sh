#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes and make R and the resources apk with aapt.
set -euo pipefail
t=target; res=(); pkgs=()
for dir in aar aar-test; do
  out=$t/classes; [ $dir = aar-test ] && out=$t/test-classes
  mkdir -p $out
  for f in $t/$dir/*.aar; do
    x=$t/unpacked/$(basename "$f" .aar)
    [ -d "$x" ] || { mkdir -p "$x"; unzip -qo "$f" -d "$x"; }
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d $out
    [ $dir = aar ] || continue
    [ -d "$x/res" ] && res+=(-S "$x/res")
    [ -s "$x/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --custom-package com.evnono.arayannangaludeveedu --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
