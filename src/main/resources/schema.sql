CREATE TABLE IF NOT EXISTS locked_apps (package_name TEXT NOT NULL PRIMARY KEY, activity_name TEXT)
