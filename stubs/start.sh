#!/usr/bin/env bash
# Builds the stand-in server and the plug-in, lays out server/ with the plug-in and a config.yml whose
# "Queue Times URL" and "Update URL" point at stubs/feed, and starts the stand-in server there.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -ntp -f stubs/pom.xml install && mvn -q -B -ntp package -DskipTests
mkdir -p server/plugins/ZenreRa
cp target/ZenreRa-1.0.jar server/plugins/
[ -f server/plugins/ZenreRa/config.yml ] || sed -e 's|https://queue-times.com|file:../stubs/feed|' \
    -e 's|https://api.spigotmc.org/legacy/update.php?resource=|file:../stubs/feed/version?resource=|' \
    src/main/resources/config.yml > server/plugins/ZenreRa/config.yml
cd server && exec java -Dfile.encoding=UTF-8 -jar ../stubs/target/server-stand-in-1.0.jar
