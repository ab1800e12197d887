#!/usr/bin/env bash
# Installs MariaDB (Debian's mariadb-server) when it is missing, starts it on 127.0.0.1:3306 when it
# is not running, waits until it answers, and creates the database and user that
# src/main/resources/*.properties name. Run as root; running it twice does no harm.
set -eu
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  nohup /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &
  for i in $(seq 1 60); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb-admin ping
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS jalvalor_dao;
CREATE USER IF NOT EXISTS 'dao'@'localhost' IDENTIFIED BY 'dao';
CREATE USER IF NOT EXISTS 'dao'@'127.0.0.1' IDENTIFIED BY 'dao';
GRANT ALL PRIVILEGES ON jalvalor_dao.* TO 'dao'@'localhost', 'dao'@'127.0.0.1';
SQL
