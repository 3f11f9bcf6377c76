#!/usr/bin/env bash
# Installs MariaDB when it is missing, starts it on localhost and creates the database and user
# that the tests and the example use (JDBC_URL, JDBC_USER, JDBC_PASSWORD default to these). Run as root.
set -euo pipefail
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS yew;
CREATE USER IF NOT EXISTS 'yew'@'localhost' IDENTIFIED BY 'yew';
GRANT ALL PRIVILEGES ON yew.* TO 'yew'@'localhost';
SQL
