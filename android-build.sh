#!/usr/bin/env bash
# Run by Maven (generate-sources): opens the support library's AARs that copy-dependencies put in
# target/aar, joins their classes to target/classes (test AARs to target/test-classes) and makes R
# and target/resources.ap_ with Debian's aapt. $1: the framework-res.apk to link against.
set -euo pipefail
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
paquets=()

ouvrir() { # $1 aar, $2 where its classes go
  local d="$t/aar-x/$(basename "$1" .aar)"
  rm -rf "$d" && unzip -q -o "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
  done
  [ "$2" = "$t/classes" ] || return 0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    paquets+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
}

for aar in "$t"/aar/main/*.aar; do ouvrir "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || ouvrir "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${paquets[*]}")" \
  -F "$t/resources.ap_" -S src/main/res "${res[@]}"
