#!/usr/bin/env bash
# Run by Maven in generate-sources with the two AAR lists of pom.xml (main, test): fetches them
# without transitive resolution, unpacks their classes into target/classes (test ones into
# target/test-classes), links all resources with aapt and writes Robolectric's test_config.
set -euo pipefail
t=$PWD/target a=$PWD/target/aar
if [ ! -f "$a/done" ]; then
  rm -rf "$a" && mkdir -p "$a/lib" "$t/classes" "$t/test-classes"
  deps=$(for c in $1 $2; do IFS=: read -r g n v p <<<"$c"
    echo "<dependency><groupId>$g</groupId><artifactId>$n</artifactId><version>$v</version><type>${p:-jar}</type>"
    echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; done)
  echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version>
<dependencies>$deps</dependencies></project>" > "$a/pom.xml"
  mvn -q -B -f "$a/pom.xml" dependency:copy-dependencies -DoutputDirectory="$a/lib"
  tests=" $(for c in $2; do IFS=: read -r g n v p <<<"$c"; echo -n "$n-$v.${p:-jar} "; done)"
  for f in "$a"/lib/*; do
    n=$(basename "$f") d=$t/classes
    [[ $tests == *" $n "* ]] && d=$t/test-classes
    if [[ $n == *.aar ]]; then
      x=$a/x/${n%.aar} && mkdir -p "$x" && unzip -qo "$f" -d "$x"
      for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$d"; done
    else unzip -qo "$f" -d "$d"; fi
  done
  find "$a/x" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)" *\/>/<item name="\1" type="id"\/>/g' \
    -e '/<attr name="android:lStar" *\/>/d' {} +
  touch "$a/done"
fi
res=() pk=()
for x in "$a"/x/*; do
  [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && res+=(-S "$x/res")
  [ -s "$x/R.txt" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
done
g=$t/generated-sources/aapt && mkdir -p "$g" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$g" --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$t/resources.ap_"
rm "$g/dev/cyvinex/resume/R.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=dev.cyvinex.resume\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
