-- Sample data of the admin database: one environment, one server node and the published sample
-- apps. Load it after schema.sql into an empty database.
INSERT INTO server_environment (tenant_identifier, prop_name, prop_value) VALUES
  (NULL, 'ENVIRONMENT_ID', 'sample-env');

INSERT INTO server_node_status (node_id) VALUES ('node1');

-- FileService 1.0: uploadMailIds runs the customer's Java service FileUploadService (com.obvara.fileservice).
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('FileService', '1.0', 'deployed', 'json', '{
  "configParams": [{"name": "securityLevel", "value": "public"}],
  "services": [
    {"id": "uploadMailIds", "serviceType": "javaConnector",
     "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.obvara.fileservice.FileUploadService"}]},
     "serviceOutput": {"params": [{"name": "attendeeMailIdFilter", "dataType": "string"},
                                  {"name": "responseCode", "dataType": "string"}]}}
  ]}');

-- Backends 1.0: services of each backend connector type, composite and looping services over
-- them, and the front-end url GET /items/{q} of getItemsJson. The backends are expected at
-- http://127.0.0.1:18089 (the url of each service); nothing listens on 127.0.0.1:1.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('Backends', '1.0', 'deployed', 'json', '{
  "configParams": [{"name": "securityLevel", "value": "public"}],
  "services": [
    {"id": "getItemsXml", "serviceType": "xmlConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/xml"},
       {"name": "input.template", "value": "<query><q>${q}</q></query>"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}],
       "datasets": [{"id": "item", "params": [{"name": "name", "dataType": "string"}, {"name": "price", "dataType": "int"}]}]}},
    {"id": "getItemsSoap", "serviceType": "soapConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/soap"},
       {"name": "soapAction", "value": "urn:GetItems"},
       {"name": "input.template", "value": "<soap:Envelope xmlns:soap=\\"http://schemas.xmlsoap.org/soap/envelope/\\"><soap:Body><GetItems><q>${q}</q></GetItems></soap:Body></soap:Envelope>"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}],
       "datasets": [{"id": "item", "params": [{"name": "name", "dataType": "string"}, {"name": "price", "dataType": "int"}]}]}},
    {"id": "getItemsJson", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/json"},
       {"name": "input.template", "value": "{\\"q\\": \\"${q}\\"}"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}, {"name": "total", "dataType": "int"}],
       "datasets": [{"id": "items", "params": [{"name": "name", "dataType": "string"}, {"name": "price", "dataType": "int"}]}]}},
    {"id": "getItemsScripted", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/json"},
       {"name": "input.template", "value": "{\\"q\\": \\"${q}\\"}"},
       {"name": "preprocessorJS", "value": "serviceInputParams.put(\\"q\\", \\"js-\\" + serviceInputParams.get(\\"q\\")); serviceInputParams.get(\\"q\\") != \\"js-stop\\""},
       {"name": "postprocessorJS", "value": "result.getParamByName(\\"status\\").setValue(\\"post:\\" + result.getParamByName(\\"status\\").getValue()); result"}]},
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"params": [{"name": "status", "dataType": "string"}, {"name": "total", "dataType": "int"}]}},
    {"id": "passItems", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/pass"},
       {"name": "http.method", "value": "POST"},
       {"name": "isReqPassThru", "value": "true"}, {"name": "isHeaderPassThru", "value": "true"},
       {"name": "isResPassThru", "value": "true"}]}},
    {"id": "stubItems", "serviceType": "stubConnector",
     "serviceInput": {"params": [{"name": "q"}]},
     "serviceOutput": {"datasets": [{"id": "items", "params": [{"name": "name", "dataType": "string"},
       {"name": "country", "dataType": "string"}, {"name": "q", "dataType": "string"}]}]}},
    {"id": "getItemsStrict", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/fail"},
       {"name": "valid.httpcode.pattern", "value": "2.."}]}},
    {"id": "getItemsDown", "serviceType": "jsonConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:1/json"}]}},
    {"id": "getEcho", "serviceType": "xmlConnector",
     "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/xml"},
       {"name": "input.template", "value": "<query><q>${total}</q></query>"}]},
     "serviceInput": {"params": [{"name": "total"}]},
     "serviceOutput": {"params": [{"name": "q", "dataType": "string"}]}},
    {"id": "composeItems", "serviceType": "CompositeConnector",
     "serviceConfig": {"serviceConfig": [{"name": "childservices", "value": "getItemsJson,getEcho"}]}},
    {"id": "composeFailing", "serviceType": "CompositeConnector",
     "serviceConfig": {"serviceConfig": [{"name": "childservices", "value": "getItemsJson,getItemsDown"}]}},
    {"id": "loopItems", "serviceType": "LoopingConnector",
     "serviceConfig": {"serviceConfig": [{"name": "loopdataset", "value": "queries"},
       {"name": "childservices", "value": "getItemsJson"}]}}
  ],
  "frontendUrls": [{"url": "/items/{q}", "verb": "GET", "operationId": "getItemsJson"}]}');

-- Stub templates (json-data-generator) of Backends 1.0: stubItems, and getItemsJson when called
-- with the header X-Kony-Stub-Request: true.
INSERT INTO asset_info (asset_id, asset_name, asset_type, col1, asset_content) VALUES
  (1, 'Backends_1_0_stubItems.stub', 'STUB', 'text',
   '{"items": [''{{repeat(2)}}'', {"name": "{{firstName()}}", "country": "{{countries("name")}}", "q": "{{requestBody("q")}}"}]}'),
  (2, 'Backends_1_0_getItemsJson.stub', 'STUB', 'text',
   '{"status": "stubbed", "total": {{integer(1,9)}}, "items": [''{{repeat(2)}}'', {"name": "{{random("pen","ink","cap")}}", "price": {{integer(1,99)}}}]}');
INSERT INTO app_asset_info (app_id, asset_id)
  SELECT app_id, 1 FROM app_info WHERE application_id = 'Backends' UNION ALL
  SELECT app_id, 2 FROM app_info WHERE application_id = 'Backends';

-- KonyAccelerateStorageService 1.0: the object service of the customer code (com.callalin, com.obvara). Its objects
-- are the tables of the storage database (storage.sql); every operation of every object runs the
-- data adapter connector with that operation; users also has the binary field profile_pic and its
-- binary operations. The custom operations lookup and relay of event call the Backends JSON
-- backend, relay as a pass-through. The object KonyCSVParser runs the customer's Java service
-- FileUploadService on a multipart CSV of mail ids. "processors" maps the customer post-processors
-- (com.obvara.postprocessors) as response processors of object operations; eventData of event and mySchedule of
-- user_event_session are gets under their own operation ids, for processors of their own.
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('KonyAccelerateStorageService', '1.0', 'deployed', 'json', '{
 "configParams": [{"name": "securityLevel", "value": "public"}],
 "services": [
  {"id": "storage_get", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "get"}]}},
  {"id": "storage_create", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "create"}]}},
  {"id": "storage_update", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "update"}]}},
  {"id": "storage_partialupdate", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "partialupdate"}]}},
  {"id": "storage_delete", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "delete"}]}},
  {"id": "storage_getBinary", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "getBinary"}]}},
  {"id": "storage_createBinary", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "createBinary"}]}},
  {"id": "storage_updateBinary", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "updateBinary"}]}},
  {"id": "storage_deleteBinary", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "deleteBinary"}]}},
  {"id": "event_lookup", "serviceType": "jsonConnector", "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/json"}, {"name": "input.template", "value": "{\\"q\\": \\"${q}\\"}"}]}, "serviceInput": {"params": [{"name": "q"}]}, "serviceOutput": {"params": [{"name": "status", "dataType": "string"}, {"name": "total", "dataType": "int"}]}},
  {"id": "uploadMailIds", "serviceType": "javaConnector", "serviceConfig": {"serviceConfig": [{"name": "javaclass", "value": "com.obvara.fileservice.FileUploadService"}]}, "serviceOutput": {"params": [{"name": "attendeeMailIdFilter", "dataType": "string"}, {"name": "responseCode", "dataType": "string"}]}},
  {"id": "event_relay", "serviceType": "jsonConnector", "serviceConfig": {"serviceConfig": [{"name": "url", "value": "http://127.0.0.1:18089/pass"}, {"name": "http.method", "value": "POST"}, {"name": "isReqPassThru", "value": "true"}, {"name": "isResPassThru", "value": "true"}]}}],
 "objects": [
  {"name": "event", "primaryKeys": ["event_id"], "fields": [{"name": "event_id", "datatype": "int"}, {"name": "name", "datatype": "string"}, {"name": "SoftDeleteFlag", "datatype": "boolean"}], "relationships": [{"name": "event_banners", "type": "OneToMany", "target_object": "event_banners", "source_fields": ["event_id"], "target_fields": ["event_id"]}, {"name": "location", "type": "OneToMany", "target_object": "location", "source_fields": ["event_id"], "target_fields": ["event_id"]}, {"name": "event_inner_location", "type": "OneToMany", "target_object": "event_inner_location", "source_fields": ["event_id"], "target_fields": ["event_id"]}]},
  {"name": "event_banners", "primaryKeys": ["banner_id"], "fields": [{"name": "banner_id", "datatype": "int"}, {"name": "event_id", "datatype": "int"}, {"name": "url", "datatype": "string"}], "relationships": []},
  {"name": "location", "primaryKeys": ["location_id"], "fields": [{"name": "location_id", "datatype": "int"}, {"name": "event_id", "datatype": "int"}, {"name": "name", "datatype": "string"}], "relationships": []},
  {"name": "event_inner_location", "primaryKeys": ["inner_location_id"], "fields": [{"name": "inner_location_id", "datatype": "int"}, {"name": "event_id", "datatype": "int"}, {"name": "name", "datatype": "string"}], "relationships": []},
  {"name": "event_sessions", "primaryKeys": ["event_session_id"], "fields": [{"name": "event_session_id", "datatype": "int"}, {"name": "event_id", "datatype": "int"}, {"name": "session_track_id", "datatype": "int"}, {"name": "session_id", "datatype": "int"}, {"name": "name", "datatype": "string", "displayName": "Session name"}, {"name": "session_start_date", "datatype": "date"}, {"name": "SoftDeleteFlag", "datatype": "boolean"}], "relationships": [{"name": "presenter", "type": "OneToMany", "target_object": "presenter", "source_fields": ["event_session_id"], "target_fields": ["session_id"]}, {"name": "session_material", "type": "OneToMany", "target_object": "session_material", "source_fields": ["event_session_id"], "target_fields": ["session_id"]}]},
  {"name": "session_material", "primaryKeys": ["material_id"], "fields": [{"name": "material_id", "datatype": "int"}, {"name": "session_id", "datatype": "int"}, {"name": "url", "datatype": "string"}], "relationships": []},
  {"name": "speakers_master", "primaryKeys": ["speaker_id"], "fields": [{"name": "speaker_id", "datatype": "int"}, {"name": "name", "datatype": "string"}, {"name": "SoftDeleteFlag", "datatype": "boolean"}], "relationships": [{"name": "presenter", "type": "OneToMany", "target_object": "presenter", "source_fields": ["speaker_id"], "target_fields": ["speaker_id"]}]},
  {"name": "presenter", "primaryKeys": ["presenter_id"], "fields": [{"name": "presenter_id", "datatype": "int"}, {"name": "speaker_id", "datatype": "int"}, {"name": "session_id", "datatype": "int"}], "relationships": []},
  {"name": "users", "primaryKeys": ["user_id"], "fields": [{"name": "user_id", "datatype": "int"}, {"name": "first_name", "datatype": "string"}, {"name": "profile_pic_url", "datatype": "string"}, {"name": "mail", "datatype": "string"}, {"name": "profile_pic", "datatype": "binary"}], "relationships": []},
  {"name": "user_event_session", "primaryKeys": ["user_event_session_id"], "fields": [{"name": "user_event_session_id", "datatype": "int"}, {"name": "user_id", "datatype": "int"}, {"name": "session_id", "datatype": "int"}, {"name": "event_id", "datatype": "int"}], "relationships": []},
  {"name": "opinion_questions", "primaryKeys": ["opinion_question_id"], "fields": [{"name": "opinion_question_id", "datatype": "int"}, {"name": "question", "datatype": "string"}], "relationships": []},
  {"name": "opinion_options", "primaryKeys": ["opinion_option_id"], "fields": [{"name": "opinion_option_id", "datatype": "string"}, {"name": "option_name", "datatype": "string"}, {"name": "opinion_question_id", "datatype": "int"}], "relationships": []},
  {"name": "opinion_answers", "primaryKeys": ["opinion_answer_id"], "fields": [{"name": "opinion_answer_id", "datatype": "int"}, {"name": "opinion_option_id", "datatype": "string"}, {"name": "opinion_question_id", "datatype": "int"}, {"name": "user_id", "datatype": "int"}], "relationships": []},
  {"name": "forum", "primaryKeys": ["forum_id"], "fields": [{"name": "forum_id", "datatype": "int"}, {"name": "user_id", "datatype": "int"}, {"name": "message", "datatype": "string"}], "relationships": []},
  {"name": "KonyCSVParser", "primaryKeys": [], "fields": [{"name": "attendeeMailIdFilter", "datatype": "string"}, {"name": "responseCode", "datatype": "string"}], "relationships": []}],
 "operationMappings": {
  "event": {"lookup": {"serviceid": "event_lookup"}, "relay": {"serviceid": "event_relay"}, "eventData": {"serviceid": "storage_get"}, "get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "event_banners": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "location": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "event_inner_location": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "event_sessions": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "session_material": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "speakers_master": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "presenter": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "users": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}, "getBinary": {"serviceid": "storage_getBinary"}, "createBinary": {"serviceid": "storage_createBinary"}, "updateBinary": {"serviceid": "storage_updateBinary"}, "deleteBinary": {"serviceid": "storage_deleteBinary"}},
  "user_event_session": {"mySchedule": {"serviceid": "storage_get"}, "get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "opinion_questions": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "opinion_options": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "opinion_answers": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "forum": {"get": {"serviceid": "storage_get"}, "create": {"serviceid": "storage_create"}, "update": {"serviceid": "storage_update"}, "partialupdate": {"serviceid": "storage_partialupdate"}, "delete": {"serviceid": "storage_delete"}},
  "KonyCSVParser": {"create": {"serviceid": "uploadMailIds"}}},
 "processors": {
  "event:get": {"responseProcessorName": "com.obvara.postprocessors.KonyEventsPostProcessor", "jarModule": ""},
  "event:eventData": {"responseProcessorName": "com.obvara.postprocessors.AccelerateEventDataPostProcessor", "jarModule": ""},
  "event_sessions:get": {"responseProcessorName": "com.obvara.postprocessors.AgendaProcessor", "jarModule": ""},
  "speakers_master:get": {"responseProcessorName": "com.obvara.postprocessors.speakerWithSessionPostProcessor", "jarModule": ""},
  "user_event_session:get": {"responseProcessorName": "com.obvara.postprocessors.KonyUserEventsProcessor", "jarModule": ""},
  "user_event_session:mySchedule": {"responseProcessorName": "com.obvara.postprocessors.MyScheduleProcessor", "jarModule": ""},
  "user_event_session:create": {"responseProcessorName": "com.obvara.postprocessors.UserEventsPostProcessor", "jarModule": ""},
  "opinion_questions:get": {"responseProcessorName": "com.obvara.postprocessors.KonyPollResultsProcessor", "jarModule": ""},
  "forum:get": {"responseProcessorName": "com.obvara.postprocessors.KonyForumPostProcessor", "jarModule": ""},
  "KonyCSVParser:create": {"responseProcessorName": "com.obvara.postprocessors.KonyAttendeeCreationProcessor", "jarModule": ""}}}');

-- NotesService 1.0: the object notes (storage.sql) with sync conflict params. An update or delete
-- whose version differs from the server's, or whose note is gone or deleted, is a conflict; the
-- server wins it (conflict_policy server_wins; also client_wins, or custom with the
-- customconflict.ConflictResolver class named by conflict_policy_class).
INSERT INTO app_info (application_id, app_version, app_status, content_type, app_content) VALUES
  ('NotesService', '1.0', 'deployed', 'json', '{
 "configParams": [{"name": "securityLevel", "value": "public"}],
 "services": [
  {"id": "notes_get", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "get"}]}},
  {"id": "notes_create", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "create"}]}},
  {"id": "notes_update", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "update"}]}},
  {"id": "notes_partialupdate", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "partialupdate"}]}},
  {"id": "notes_delete", "serviceType": "dataAdapterConnector", "serviceConfig": {"serviceConfig": [{"name": "adaptertype", "value": "STORAGE"}, {"name": "operation", "value": "delete"}]}}],
 "objects": [
  {"name": "notes", "primaryKeys": ["note_id"], "fields": [{"name": "note_id", "datatype": "int"}, {"name": "body", "datatype": "string"}, {"name": "version", "datatype": "int"}, {"name": "deleted", "datatype": "boolean"}], "relationships": [],
   "params": [{"name": "conflict_policy", "value": "server_wins"}, {"name": "delta_context_field", "value": "version"}, {"name": "softdelete_field", "value": "deleted"}]}],
 "operationMappings": {
  "notes": {"get": {"serviceid": "notes_get"}, "create": {"serviceid": "notes_create"}, "update": {"serviceid": "notes_update"}, "partialupdate": {"serviceid": "notes_partialupdate"}, "delete": {"serviceid": "notes_delete"}}}}');
