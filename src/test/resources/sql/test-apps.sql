-- Processors 1.0: the Backends JSON service with the Java pre- and post-processors of
-- BackendConnectorsTest, an XML service posting a form, and the Java services of ServicesManagerTest and MetricsQueueTest.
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
    {"id": "getItemsXmlForm", "serviceType": "xmlConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/xml"},
       {"name": "Content-Type", "value": "application/x-www-form-urlencoded"},
       {"name": "input.template", "value": "<query><q>${q}</q></query>"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}]}},
    {"id": "callOther", "serviceType": "javaConnector",
     "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.solvavo.middleware.api.ServicesManagerTest$CallingService"}]}},
    {"id": "withMetrics", "serviceType": "javaConnector",
     "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.solvavo.middleware.connectors.logservice.MetricsQueueTest$MetricsService"}]}}
  ]}');

-- StorageCached 1.0: the seed object service with the upload cache on.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content)
  SELECT 'StorageCached', app_version, app_status, content_type, REPLACE(app_content,
    '{"name": "securityLevel", "value": "public"}', '{"name": "securityLevel", "value": "public"}, {"name": "uploadCache", "value": "true"}')
  FROM app_info WHERE application_id = 'KonyAccelerateStorageService';

-- NotesCustom 1.0: NotesService resolving its conflicts with ObjectSyncTest's resolver class.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content)
  SELECT 'NotesCustom', app_version, app_status, content_type, REPLACE(app_content,
    '{"name": "conflict_policy", "value": "server_wins"}', '{"name": "conflict_policy", "value": "custom"}, {"name": "conflict_policy_class", "value": "com.solvavo.middleware.appservices.servlet.ObjectSyncTest$MergeResolver"}')
  FROM app_info WHERE application_id = 'NotesService';

-- StoragePlain 1.0: the seed object service without its processors (the key is renamed, so unread).
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content)
  SELECT 'StoragePlain', app_version, app_status, content_type, REPLACE(app_content, '"processors"', '"unusedProcessors"')
  FROM app_info WHERE application_id = 'KonyAccelerateStorageService';

-- StorageTestProcessors 1.0: the seed object service with CustomProcessorsTest's processors added.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content)
  SELECT 'StorageTestProcessors', app_version, app_status, content_type, REPLACE(app_content, '"processors": {', '"processors": {
  "forum:create": {"requestProcessorName": "com.solvavo.middleware.appservices.servlet.CustomProcessorsTest$UpperCaseMessage", "jarModule": ""},
  "location:get": {"requestProcessorName": "com.solvavo.middleware.appservices.servlet.CustomProcessorsTest$Failing", "jarModule": ""},
  "event_banners:get": {"responseProcessorName": "com.solvavo.middleware.appservices.servlet.CustomProcessorsTest$Failing", "jarModule": ""},')
  FROM app_info WHERE application_id = 'KonyAccelerateStorageService';

-- Sessions 1.0: keep puts the backend's status into the session (output target session); reuse
-- sends the session's status to the backend (input source session). SessionCookieTest.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('Sessions', '1.0', 'deployed', 'json', '{
  "configParams": [{"name": "securityLevel", "value": "public"}],
  "services": [
    {"id": "keep", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/json"},
       {"name": "input.template", "value": "{\\"q\\": \\"${q}\\"}"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string", "target": "session"}]}},
    {"id": "reuse", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/json"},
       {"name": "input.template", "value": "{\\"q\\": \\"${status}\\"}"}]},
     "serviceInput": {"params": [{"name": "status", "source": "session"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}]}}
  ]}');

-- A metadata change of the seed object service published before the start (MetadataTest).
INSERT INTO server_app_diff_info (app_id, app_diff_object, created_date, updated_date)
  SELECT app_id, '{"objects": [{"name": "event"}]}', '2026-01-02 10:00:00', '2026-01-02 10:00:00'
  FROM app_info WHERE application_id = 'KonyAccelerateStorageService';

-- Versioned 1.9 and 1.10: Backends twice, 1.10 sending "v10-" before each q (OrchestrationTest).
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content)
  SELECT 'Versioned', '1.9', app_status, content_type, app_content FROM app_info WHERE application_id = 'Backends'
  UNION ALL SELECT 'Versioned', '1.10', app_status, content_type, REPLACE(app_content, '${q}', 'v10-${q}')
  FROM app_info WHERE application_id = 'Backends';
