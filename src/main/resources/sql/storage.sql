-- Storage database of the object service KonyAccelerateStorageService (MariaDB, setting
-- KONY_SERVER_STORAGE_DB_URL): one table per object, with a few sample rows. Load it into an
-- empty database.
CREATE TABLE event (event_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), SoftDeleteFlag BOOLEAN DEFAULT FALSE);
CREATE TABLE event_banners (banner_id INT AUTO_INCREMENT PRIMARY KEY, event_id INT, url VARCHAR(255));
CREATE TABLE location (location_id INT AUTO_INCREMENT PRIMARY KEY, event_id INT, name VARCHAR(255));
CREATE TABLE event_inner_location (inner_location_id INT AUTO_INCREMENT PRIMARY KEY, event_id INT, name VARCHAR(255));
CREATE TABLE event_sessions (event_session_id INT AUTO_INCREMENT PRIMARY KEY, event_id INT, session_track_id INT,
  session_id INT, name VARCHAR(255), session_start_date DATETIME, SoftDeleteFlag BOOLEAN DEFAULT FALSE);
CREATE TABLE session_material (material_id INT AUTO_INCREMENT PRIMARY KEY, session_id INT, url VARCHAR(255));
CREATE TABLE speakers_master (speaker_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), SoftDeleteFlag BOOLEAN DEFAULT FALSE);
CREATE TABLE presenter (presenter_id INT AUTO_INCREMENT PRIMARY KEY, speaker_id INT, session_id INT);
CREATE TABLE users (user_id INT AUTO_INCREMENT PRIMARY KEY, first_name VARCHAR(255), profile_pic_url VARCHAR(255), mail VARCHAR(255),
  profile_pic LONGBLOB);
CREATE TABLE user_event_session (user_event_session_id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, session_id INT, event_id INT);
CREATE TABLE opinion_questions (opinion_question_id INT AUTO_INCREMENT PRIMARY KEY, question VARCHAR(255));
CREATE TABLE opinion_options (opinion_option_id VARCHAR(64) PRIMARY KEY, option_name VARCHAR(255), opinion_question_id INT);
CREATE TABLE opinion_answers (opinion_answer_id INT AUTO_INCREMENT PRIMARY KEY, opinion_option_id VARCHAR(64),
  opinion_question_id INT, user_id INT);
CREATE TABLE forum (forum_id INT AUTO_INCREMENT PRIMARY KEY, user_id INT, message VARCHAR(1000));

INSERT INTO event (event_id, name) VALUES (1, 'Summit'), (2, 'Meetup');
INSERT INTO event_banners (event_id, url) VALUES (1, 'https://example.com/summit.png');
INSERT INTO location (event_id, name) VALUES (1, 'Convention Center'), (2, 'Library');
INSERT INTO event_inner_location (event_id, name) VALUES (1, 'Hall A');
-- session_id repeats event_session_id: the speakers' post-processor filters sessions by it.
INSERT INTO event_sessions (event_session_id, event_id, session_track_id, session_id, name, session_start_date) VALUES
  (1, 1, 1, 1, 'Keynote', '2026-05-04 09:00:00'), (2, 1, 2, 2, 'Workshop', '2026-05-04 11:00:00'),
  (3, 2, 1, 3, 'Lightning talks', '2026-06-01 18:00:00');
INSERT INTO session_material (session_id, url) VALUES (1, 'https://example.com/keynote.pdf');
INSERT INTO speakers_master (speaker_id, name) VALUES (1, 'Ada'), (2, 'Grace');
INSERT INTO presenter (speaker_id, session_id) VALUES (1, 1), (2, 2), (1, 3);
INSERT INTO users (user_id, first_name, profile_pic_url, mail) VALUES
  (1, 'Ann', 'https://example.com/ann.png', 'ann@example.com'), (2, 'Bob', 'https://example.com/bob.png', 'bob@example.com');
INSERT INTO user_event_session (user_id, session_id, event_id) VALUES (1, 1, 1), (2, 2, 1);
INSERT INTO opinion_questions (opinion_question_id, question) VALUES (1, 'Which track?');
INSERT INTO opinion_options (opinion_option_id, option_name, opinion_question_id) VALUES ('1', 'Mobile', 1), ('2', 'Cloud', 1);
INSERT INTO opinion_answers (opinion_option_id, opinion_question_id, user_id) VALUES ('1', 1, 1), ('1', 1, 2), ('2', 1, 2);
INSERT INTO forum (user_id, message) VALUES (1, 'Hello all'), (2, 'See you there');


-- Object notes of the object service NotesService (sync conflicts): the storage raises version on
-- every update (the object's delta_context_field); deleted marks a soft-deleted note (its
-- softdelete_field).
CREATE TABLE notes (note_id INT AUTO_INCREMENT PRIMARY KEY, body VARCHAR(1000), version INT DEFAULT 1,
  deleted BOOLEAN DEFAULT FALSE);
CREATE TRIGGER notes_version BEFORE UPDATE ON notes FOR EACH ROW SET NEW.version = OLD.version + 1;
INSERT INTO notes (note_id, body, deleted) VALUES (1, 'Bring badges', FALSE), (2, 'Book the hall', FALSE),
  (3, 'Order coffee', TRUE);
