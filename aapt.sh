#!/bin/sh
# Unpacks the AAR dependencies, makes R and the resource package with aapt, lists the Kotlin sources that compile
# (the app's and stubs/src) and runs Glide's annotation processor.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources target/classes target/test-classes && mkdir -p target/aar target/aar-classes target/generated-sources/r \
  target/generated-sources/glide target/glide-apt target/test-classes/com/android/tools
res="-S src/main/res"; pkgs=""
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/aar-classes -x "META-INF/*"
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.tallalia.mygroup\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
{ find src/main/java -name '*.kt' | sort
  find src/main/java -name '*.java'; echo stubs/src; echo target/generated-sources/r; echo target/generated-sources/glide
} > target/kotlin-sources.txt
javac -proc:only -d target/glide-apt -s target/generated-sources/glide -encoding UTF-8 \
  -cp "$(cat target/compile-classpath.txt):target/aar-classes" $(find src/main/java -name '*.java')
