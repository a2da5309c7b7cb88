#!/usr/bin/env bash
# Starts the app on its host here, Robolectric: ./start.sh [file-or-URL]
# Without an argument ActivityMain shows the intro, else it views the file or URL. Prints the node
# rows and writes a PNG of the screen to target/start.png.
set -eu
target="${1:-}"
if [ -n "$target" ] && [ -e "$target" ]; then target="$(cd "$(dirname "$target")" && pwd)/$(basename "$target")"; fi
cd "$(dirname "$0")"
mvn -q test-compile
[ -s target/start.classpath ] && [ target/start.classpath -nt pom.xml ] || mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.JalnoVo.XmlViewer.StartApp "$target"
