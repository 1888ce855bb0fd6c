# AZA 100: creates the schema aza100 (UTF-8) and the program's database account.
# Run as root on the database mysql (DatabaseUtilities.setupDB), e.g.: mariadb -u root < dbscript/createDb.sql
# The account is the one in the program settings (ProgramProperties: javax.jdo.option.ConnectionUserName/Password).
CREATE DATABASE IF NOT EXISTS aza100 CHARACTER SET utf8 COLLATE utf8_general_ci;
CREATE USER IF NOT EXISTS 'acmesoft'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'acmesoft'@'127.0.0.1' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON aza100.* TO 'acmesoft'@'localhost';
GRANT ALL PRIVILEGES ON aza100.* TO 'acmesoft'@'127.0.0.1';
FLUSH PRIVILEGES;
