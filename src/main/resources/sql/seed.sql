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
