-- Processors 1.0: the Backends JSON service with the Java pre- and post-processors of
-- BackendConnectorsTest, and the Java services of ServicesManagerTest and MetricsQueueTest.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('Processors', '1.0', 'deployed', 'json', '{
  "configParams": [{"name": "securityLevel", "value": "public"}],
  "services": [
    {"id": "getItems", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/json"},
       {"name": "input.template", "value": "{\\"q\\": \\"${q}\\"}"},
       {"name": "preprocessorname", "value": "com.solvavo.middleware.connectors.BackendConnectorsTest$JavaPreProcessor"},
       {"name": "postprocessorname", "value": "com.solvavo.middleware.connectors.BackendConnectorsTest$JavaPostProcessor"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}]}},
    {"id": "callOther", "serviceType": "javaConnector",
     "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.solvavo.middleware.api.ServicesManagerTest$CallingService"}]}},
    {"id": "withMetrics", "serviceType": "javaConnector",
     "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.solvavo.middleware.connectors.logservice.MetricsQueueTest$MetricsService"}]}}
  ]}');
