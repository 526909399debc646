#!/usr/bin/env bash
# Maven puts no AAR on a class path. This copies the AARs that build/aars/pom.xml lists and installs
# the classes.jar of each into the local repository as a plain jar: group "aar", same artifactId and
# version. Run it before the Maven build (the README's commands do).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
repo=${MAVEN_REPO:-$HOME/.m2/repository}
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mvn -q -f "$here/aars/pom.xml" dependency:copy-dependencies -DoutputDirectory="$tmp/aar"
for aar in "$tmp"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  version=${name##*-}
  artifact=${name%-*}
  dir="$repo/aar/$artifact/$version"
  [ -f "$dir/$artifact-$version.jar" ] && continue
  mkdir -p "$dir" "$tmp/x/$name"
  unzip -q -o "$aar" classes.jar -d "$tmp/x/$name"
  cp "$tmp/x/$name/classes.jar" "$dir/$artifact-$version.jar"
  cat > "$dir/$artifact-$version.pom" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>aar</groupId><artifactId>$artifact</artifactId><version>$version</version></project>
POM
done
