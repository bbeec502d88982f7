-- Sample data of the admin database: one environment, one server node and the published sample
-- apps. Load it after schema.sql into an empty database.
INSERT INTO server_environment (tenant_identifier, prop_name, prop_value) VALUES
  (NULL, 'ENVIRONMENT_ID', 'sample-env');

INSERT INTO server_node_status (node_id) VALUES ('node1');

-- FileService 1.0: uploadMailIds runs the customer's Java service FileUploadService (001_com).
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('FileService', '1.0', 'deployed', 'json', '{
  "configParams": [{"name": "securityLevel", "value": "public"}],
  "services": [
    {"id": "uploadMailIds", "serviceType": "javaConnector",
     "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.obvara.fileservice.FileUploadService"}]},
     "serviceOutput": {"params": [{"name": "attendeeMailIdFilter", "dataType": "string"},
                                  {"name": "responseCode", "dataType": "string"}]}}
  ]}');
