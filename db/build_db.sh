#!/bin/sh
# Rebuilds assets/valbetia_db.db from db/valbetia_db.sql (run from anywhere).
set -e
cd "$(dirname "$0")/.."
rm -f assets/valbetia_db.db
sqlite3 assets/valbetia_db.db < db/valbetia_db.sql
