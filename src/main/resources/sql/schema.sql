-- Admin database of the middleware server (MariaDB), JNDI data source named by admindb.jndi.name.
-- Only the tables and columns the server's SQL reads or writes. In multi-tenant mode each tenant
-- schema (environment property schema_name) holds the same tables.
-- Times are compared with second precision (updated_date > last mark); notification times carry
-- microseconds, so notifications inserted one after the other are each later than the one before.

-- Published apps. app_content is the app definition (JSON); with content_type 'gzipdata' it is
-- gzip-compressed and then encrypted. Apps with app_status 'deployed' or 'app_loading_inprogress'
-- are served.
CREATE TABLE IF NOT EXISTS app_info (
  app_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  application_id VARCHAR(255) NOT NULL,
  app_version VARCHAR(64) NOT NULL,
  app_status VARCHAR(64) NOT NULL,
  app_content LONGBLOB,
  content_type VARCHAR(64),
  jar_module VARCHAR(255),
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

-- Object-metadata changes of an app (app_diff_object as the metadata utilities read it).
CREATE TABLE IF NOT EXISTS server_app_diff_info (
  app_id INT NOT NULL,
  app_diff_object LONGBLOB,
  created_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP,
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

-- Custom jars, copied to customlib/<jar_module>/<jar_name> (blank module: 'default').
CREATE TABLE IF NOT EXISTS server_jar_info (
  jar_name VARCHAR(255) NOT NULL,
  jar_module VARCHAR(255),
  jar_content LONGBLOB,
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

-- Assets (asset_type JS, DSL, SAPJCO, STUB, FLYWAY or a data adapter type); col1 is the content
-- type ('gzipdata' = compressed and encrypted). Names of per-app assets start with
-- <application_id>_<app_version with . as _>_.
CREATE TABLE IF NOT EXISTS asset_info (
  asset_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  asset_name VARCHAR(255) NOT NULL,
  asset_type VARCHAR(64) NOT NULL,
  col1 VARCHAR(64),
  asset_content LONGBLOB,
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS app_asset_info (
  app_id INT NOT NULL,
  asset_id INT NOT NULL
);

-- App configuration: a JSON array of {"name": ..., "value": ...} parameters.
CREATE TABLE IF NOT EXISTS server_app_config (
  app_id INT NOT NULL,
  configuration VARCHAR(8000),
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

-- Server configuration properties (also read from a tenant schema as its own properties).
CREATE TABLE IF NOT EXISTS server_configuration (
  prop_name VARCHAR(255) NOT NULL,
  prop_value VARCHAR(4000),
  prop_type VARCHAR(32),
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP,
  group_id VARCHAR(64)
);

-- Environment properties (ENVIRONMENT_ID, AUTH_URL, schema_name, ...). Single tenant reads every
-- row; multi tenant reads the rows of one tenant_identifier.
CREATE TABLE IF NOT EXISTS server_environment (
  tenant_identifier VARCHAR(255),
  prop_name VARCHAR(255) NOT NULL,
  prop_value VARCHAR(4000)
);

-- One row per server node (node_id = kony_server_node_id); the node reports here how it handled
-- the last notification. is_publish_timer_disabled: 1 = the node ignores notifications.
CREATE TABLE IF NOT EXISTS server_node_status (
  node_id VARCHAR(64) NOT NULL PRIMARY KEY,
  is_publish_timer_disabled INT NOT NULL DEFAULT 0,
  health_acknowledge BIGINT NOT NULL DEFAULT 0,
  process_id BIGINT NOT NULL DEFAULT 0,
  process_action VARCHAR(64),
  process_status VARCHAR(64),
  error_msg VARCHAR(4000)
);

-- Notifications to all nodes, handled oldest first: action SERVICES_PUBLISH, SERVICES_DELETE or
-- HEALTH_CHECK for the process process_id.
CREATE TABLE IF NOT EXISTS server_node_notification (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  process_id BIGINT NOT NULL,
  action VARCHAR(64) NOT NULL,
  updated_date TIMESTAMP(6) NULL DEFAULT CURRENT_TIMESTAMP(6)
);

-- The app versions a publish or delete process covers.
CREATE TABLE IF NOT EXISTS server_process_services (
  process_id BIGINT NOT NULL,
  application_id VARCHAR(255) NOT NULL,
  app_version VARCHAR(64) NOT NULL
);

-- Configurable parameters offered to custom code: param_type 'server' for server properties,
-- 'client' for client app properties.
CREATE TABLE IF NOT EXISTS server_config_params (
  param_name VARCHAR(255) NOT NULL,
  param_value VARCHAR(4000),
  param_type VARCHAR(32) NOT NULL,
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

-- Server certificates (X.509, DER or PEM) trusted by the outgoing HTTPS calls besides the JVM
-- defaults.
CREATE TABLE IF NOT EXISTS server_certificates (
  cert_name VARCHAR(255) NOT NULL,
  cert_content LONGBLOB NOT NULL,
  updated_date TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP
);

-- Upload cache of bulk uploads, one table per day in rotation (epoch day % 3; today's table is
-- emptied by the first upload of the day, and by the first after the server starts): the request
-- hash, when the upload was first received, its response (gzip + encrypted; NULL while it runs)
-- and whether that response is an error.
CREATE TABLE IF NOT EXISTS upload_cache_0 (
  request_hash VARCHAR(128) NOT NULL PRIMARY KEY,
  first_hit_time BIGINT NOT NULL,
  response LONGBLOB NULL,
  is_error BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS upload_cache_1 (
  request_hash VARCHAR(128) NOT NULL PRIMARY KEY,
  first_hit_time BIGINT NOT NULL,
  response LONGBLOB NULL,
  is_error BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS upload_cache_2 (
  request_hash VARCHAR(128) NOT NULL PRIMARY KEY,
  first_hit_time BIGINT NOT NULL,
  response LONGBLOB NULL,
  is_error BOOLEAN NOT NULL DEFAULT FALSE
);
