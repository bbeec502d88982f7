-- Device database (MariaDB) of the device lookups (ClientAPI), JNDI data source named by the
-- setting konycentral.datasource. Load it into an empty database.

-- One row per known user agent. rcidentifier is the rich-client device identifier; popular rows
-- are the ones DeviceDBClientManager.loadInitalSetIntoCache loads.
CREATE TABLE device (
  deviceid INT NOT NULL PRIMARY KEY,
  useragent VARCHAR(512),
  rcidentifier VARCHAR(255),
  primarysrc INT NOT NULL DEFAULT 0,
  secondarysrc INT NOT NULL DEFAULT 0,
  version INT NOT NULL DEFAULT 1,
  popular BOOLEAN NOT NULL DEFAULT FALSE,
  createts TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP,
  updatets TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP,
  KEY device_useragent (useragent),
  KEY device_rcidentifier (rcidentifier)
);

-- Capabilities of a device as name/value pairs.
CREATE TABLE device_capability (
  deviceid INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  value TEXT,
  PRIMARY KEY (deviceid, name)
);

-- User-agent rule types tried in this order (priority, then name) when no device has the exact
-- user agent; the class of a type is the setting deviceidentifier.<type>.
CREATE TABLE device_rule (
  rule_type VARCHAR(64) NOT NULL PRIMARY KEY,
  priority INT NOT NULL DEFAULT 0
);

INSERT INTO device (deviceid, useragent, rcidentifier, popular) VALUES
  (1, 'Mozilla/5.0 (iPhone; CPU iPhone OS 17_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Mobile/15E148 Safari/604.1', 'iphone15', TRUE),
  (2, 'Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36', 'pixel8', TRUE),
  (3, 'Mozilla/5.0 (iPad; CPU OS 17_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Mobile/15E148 Safari/604.1', 'ipad10', FALSE);

INSERT INTO device_capability (deviceid, name, value) VALUES
  (1, 'os', 'iOS'), (1, 'os_version', '17.4'), (1, 'screen_width', '1179'), (1, 'screen_height', '2556'), (1, 'is_tablet', 'false'),
  (2, 'os', 'Android'), (2, 'os_version', '14'), (2, 'screen_width', '1080'), (2, 'screen_height', '2400'), (2, 'is_tablet', 'false'),
  (3, 'os', 'iPadOS'), (3, 'os_version', '17.4'), (3, 'screen_width', '1640'), (3, 'screen_height', '2360'), (3, 'is_tablet', 'true');
