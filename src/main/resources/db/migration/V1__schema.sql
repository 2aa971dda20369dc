-- Schema of the node's database: the chain (block, transaction, account, account_balance,
-- unconfirmed_transaction, peer) and the hypergraph (neurons, relons and the tables around them).
-- Column names, types, keys and indexes follow the classes in nordeto.db.

CREATE TABLE block (
  db_id BIGINT NOT NULL AUTO_INCREMENT,
  id BIGINT NOT NULL,
  version INT NOT NULL,
  timestamp INT NOT NULL,
  previous_block_id BIGINT DEFAULT NULL,
  total_amount BIGINT NOT NULL,
  total_fee BIGINT NOT NULL,
  payload_length INT NOT NULL,
  generator_public_key VARBINARY(32) NOT NULL,
  previous_block_hash VARBINARY(32) DEFAULT NULL,
  cumulative_difficulty BLOB NOT NULL,
  base_target BIGINT NOT NULL,
  next_block_id BIGINT DEFAULT NULL,
  height INT NOT NULL,
  generation_signature VARBINARY(64) NOT NULL,
  block_signature VARBINARY(64) NOT NULL,
  payload_hash VARBINARY(32) NOT NULL,
  generator_id BIGINT NOT NULL,
  nonce BIGINT NOT NULL,
  PRIMARY KEY (db_id),
  UNIQUE KEY block_id_idx (id),
  UNIQUE KEY block_height_idx (height),
  UNIQUE KEY block_timestamp_idx (timestamp),
  CONSTRAINT constraint_3c FOREIGN KEY (previous_block_id) REFERENCES block (id) ON DELETE CASCADE,
  CONSTRAINT constraint_3c5 FOREIGN KEY (next_block_id) REFERENCES block (id) ON DELETE SET NULL
);

CREATE TABLE transaction (
  db_id BIGINT NOT NULL AUTO_INCREMENT,
  id BIGINT NOT NULL,
  deadline SMALLINT NOT NULL,
  sender_public_key VARBINARY(32) NOT NULL,
  recipient_id BIGINT DEFAULT NULL,
  amount BIGINT NOT NULL,
  fee BIGINT NOT NULL,
  height INT NOT NULL,
  block_id BIGINT NOT NULL,
  signature VARBINARY(64) DEFAULT NULL,
  timestamp INT NOT NULL,
  type TINYINT NOT NULL,
  subtype TINYINT NOT NULL,
  sender_id BIGINT NOT NULL,
  block_timestamp INT NOT NULL,
  full_hash VARBINARY(32) NOT NULL,
  referenced_transaction_fullhash VARBINARY(32) DEFAULT NULL,
  attachment_bytes BLOB DEFAULT NULL,
  version TINYINT NOT NULL,
  has_message TINYINT(1) NOT NULL DEFAULT 0,
  has_encrypted_message TINYINT(1) NOT NULL DEFAULT 0,
  has_public_key_announcement TINYINT(1) NOT NULL DEFAULT 0,
  ec_block_height INT DEFAULT NULL,
  ec_block_id BIGINT DEFAULT NULL,
  has_encrypttoself_message TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (db_id),
  UNIQUE KEY transaction_id_idx (id),
  UNIQUE KEY transaction_full_hash_idx (full_hash),
  CONSTRAINT constraint_ff FOREIGN KEY (block_id) REFERENCES block (id) ON DELETE CASCADE
);

CREATE TABLE unconfirmed_transaction (
  db_id BIGINT NOT NULL AUTO_INCREMENT,
  id BIGINT NOT NULL,
  expiration INT NOT NULL,
  transaction_height INT NOT NULL,
  fee_per_byte BIGINT NOT NULL,
  timestamp INT NOT NULL,
  transaction_bytes BLOB NOT NULL,
  height INT NOT NULL,
  PRIMARY KEY (db_id),
  UNIQUE KEY unconfirmed_transaction_id_idx (id),
  KEY unconfirmed_transaction_height_fee_timestamp_idx (transaction_height, fee_per_byte DESC, timestamp)
);

CREATE TABLE account (
  db_id BIGINT NOT NULL AUTO_INCREMENT,
  id BIGINT NOT NULL,
  creation_height INT NOT NULL,
  public_key VARBINARY(32) DEFAULT NULL,
  key_height INT DEFAULT NULL,
  height INT NOT NULL,
  latest TINYINT(1) NOT NULL DEFAULT 1,
  PRIMARY KEY (db_id),
  UNIQUE KEY account_id_height_idx (id, height)
);

CREATE TABLE account_balance (
  db_id BIGINT NOT NULL AUTO_INCREMENT,
  id BIGINT NOT NULL,
  balance BIGINT NOT NULL,
  unconfirmed_balance BIGINT NOT NULL,
  forged_balance BIGINT NOT NULL,
  height INT NOT NULL,
  latest TINYINT(1) NOT NULL DEFAULT 1,
  PRIMARY KEY (db_id)
);

CREATE TABLE peer (
  address VARCHAR(100) NOT NULL,
  PRIMARY KEY (address)
);

CREATE TABLE neurons (
  nid BIGINT NOT NULL,
  height INT NOT NULL DEFAULT 0,
  anbl_id BIGINT DEFAULT NULL,
  be BIGINT DEFAULT NULL,
  owned_by BIGINT DEFAULT NULL,
  sponsored_by BIGINT DEFAULT NULL,
  origin TINYINT DEFAULT NULL,
  ntype TINYINT DEFAULT NULL,
  is_active TINYINT NOT NULL DEFAULT 1,
  freeze TINYINT NOT NULL DEFAULT 0,
  latest TINYINT(1) NOT NULL DEFAULT 1,
  prev_annex_price BIGINT NOT NULL DEFAULT 0,
  prev_annex_hash VARBINARY(32) DEFAULT NULL,
  boosties BIGINT NOT NULL DEFAULT 0,
  price_lvl INT NOT NULL DEFAULT 0,
  spawner_txid BIGINT DEFAULT NULL,
  confirmed TINYINT NOT NULL DEFAULT 0,
  PRIMARY KEY (nid, height, latest)
);

CREATE TABLE bes (
  nid BIGINT NOT NULL,
  be BIGINT DEFAULT NULL,
  bem1 BIGINT DEFAULT NULL,
  bem2 BIGINT DEFAULT NULL,
  bem3 BIGINT DEFAULT NULL,
  bem4 BIGINT DEFAULT NULL,
  bem5 BIGINT DEFAULT NULL,
  bem6 BIGINT DEFAULT NULL,
  bem7 BIGINT DEFAULT NULL,
  bem8 BIGINT DEFAULT NULL,
  bem9 BIGINT DEFAULT NULL,
  bem10 BIGINT DEFAULT NULL,
  bem11 BIGINT DEFAULT NULL,
  bem12 BIGINT DEFAULT NULL,
  PRIMARY KEY (nid)
);

CREATE TABLE aplex (
  id BIGINT NOT NULL,
  annies_in BIGINT DEFAULT 0,
  fire BIGINT DEFAULT 0,
  pos INT DEFAULT 0,
  neg INT DEFAULT 0,
  neu INT DEFAULT 0,
  last_update_h INT DEFAULT 0,
  id_type TINYINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id, id_type)
);

CREATE TABLE anbl (
  anbl_id BIGINT NOT NULL AUTO_INCREMENT,
  anblstr VARCHAR(63) NOT NULL,
  annum INT DEFAULT NULL,
  PRIMARY KEY (anbl_id),
  KEY anblstrx (anblstr)
);

CREATE TABLE anblelons (
  anblelons_id BIGINT NOT NULL AUTO_INCREMENT,
  anbl_id BIGINT NOT NULL,
  nid BIGINT NOT NULL,
  PRIMARY KEY (anblelons_id),
  KEY anblelon_anblidx (anbl_id),
  KEY anblelon_nidx (nid)
);

CREATE TABLE relons (
  transaction_id BIGINT NOT NULL,
  from_nid BIGINT NOT NULL DEFAULT 0,
  type TINYINT NOT NULL DEFAULT 0,
  reln BIGINT NOT NULL DEFAULT 0,
  to_type TINYINT NOT NULL DEFAULT 0,
  to_a BIGINT DEFAULT NULL,
  to_s VARCHAR(255) DEFAULT NULL,
  height INT DEFAULT 0,
  firstseen_tis DATETIME NOT NULL DEFAULT current_timestamp(),
  rorigin TINYINT NOT NULL DEFAULT 0,
  annies BIGINT DEFAULT NULL,
  relon_sponsor BIGINT DEFAULT NULL,
  sys_ref_txid BIGINT DEFAULT NULL,
  hg_dependency_txid BIGINT DEFAULT NULL,
  flathexint INT DEFAULT NULL,
  PRIMARY KEY (transaction_id),
  KEY from_nidx (from_nid)
);

CREATE TABLE relons_a2a (
  transaction_id BIGINT NOT NULL,
  from_nid BIGINT NOT NULL DEFAULT 0,
  type TINYINT NOT NULL DEFAULT 0,
  reln BIGINT NOT NULL DEFAULT 0,
  to_type TINYINT NOT NULL DEFAULT 0,
  to_a BIGINT DEFAULT NULL,
  to_s VARCHAR(255) DEFAULT NULL,
  height INT DEFAULT 0,
  firstseen_tis DATETIME NOT NULL DEFAULT current_timestamp(),
  rorigin TINYINT NOT NULL DEFAULT 0,
  annies BIGINT DEFAULT NULL,
  relon_sponsor BIGINT DEFAULT NULL,
  sys_ref_txid BIGINT DEFAULT NULL,
  hg_dependency_txid BIGINT DEFAULT NULL,
  flathexint INT DEFAULT NULL,
  PRIMARY KEY (transaction_id)
);

CREATE TABLE relons_awareness (
  transaction_id BIGINT NOT NULL,
  from_nid BIGINT NOT NULL DEFAULT 0,
  reln BIGINT NOT NULL DEFAULT 0,
  to_type TINYINT NOT NULL DEFAULT 0,
  to_a BIGINT DEFAULT NULL,
  to_s VARCHAR(255) DEFAULT NULL,
  height INT DEFAULT 0,
  firstseen_tis DATETIME NOT NULL DEFAULT current_timestamp(),
  PRIMARY KEY (transaction_id)
);

CREATE TABLE relons_payment (
  transaction_id BIGINT NOT NULL,
  from_nid BIGINT NOT NULL DEFAULT 0,
  type TINYINT NOT NULL DEFAULT 0,
  reln BIGINT NOT NULL DEFAULT 0,
  to_type TINYINT NOT NULL DEFAULT 0,
  to_a BIGINT DEFAULT NULL,
  to_s VARCHAR(255) DEFAULT NULL,
  height INT DEFAULT 0,
  firstseen_tis DATETIME NOT NULL DEFAULT current_timestamp(),
  rorigin TINYINT NOT NULL DEFAULT 0,
  annies BIGINT DEFAULT NULL,
  relon_sponsor BIGINT DEFAULT NULL,
  sys_ref_txid BIGINT DEFAULT NULL,
  hg_dependency_txid BIGINT DEFAULT NULL,
  PRIMARY KEY (transaction_id)
);

CREATE TABLE relons_this_annode_only (
  transaction_id BIGINT NOT NULL,
  ntype TINYINT DEFAULT NULL,
  be BIGINT NOT NULL DEFAULT 0,
  from_nid BIGINT NOT NULL DEFAULT 0,
  type TINYINT NOT NULL DEFAULT 0,
  reln BIGINT NOT NULL DEFAULT 0,
  to_type TINYINT NOT NULL DEFAULT 0,
  to_a BIGINT DEFAULT NULL,
  to_s VARCHAR(255) DEFAULT NULL,
  height INT DEFAULT 0,
  firstseen_tis DATETIME NOT NULL DEFAULT current_timestamp(),
  annies BIGINT DEFAULT NULL,
  sys_ref_txid BIGINT DEFAULT NULL,
  PRIMARY KEY (transaction_id),
  KEY b_taox (be),
  KEY fn_rtaox (from_nid),
  KEY nt_rtaox (ntype),
  KEY rn_rtaox (reln),
  KEY t_rtaox (type),
  KEY ta_taox (to_a),
  KEY ts_taox (to_s),
  KEY tt_taox (to_type)
);

CREATE TABLE collab2 (
  transaction_id BIGINT NOT NULL,
  height INT NOT NULL DEFAULT 0,
  latest TINYINT(1) NOT NULL DEFAULT 1,
  from_nid BIGINT NOT NULL DEFAULT 0,
  type TINYINT NOT NULL DEFAULT 0,
  reln BIGINT NOT NULL DEFAULT 0,
  to_type TINYINT NOT NULL DEFAULT 0,
  to_a BIGINT DEFAULT NULL,
  to_s VARCHAR(254) DEFAULT NULL,
  collaborator BIGINT NOT NULL DEFAULT 0,
  timeinsecs DATETIME NOT NULL DEFAULT current_timestamp(),
  status_txid BIGINT DEFAULT NULL,
  nid_owner BIGINT DEFAULT NULL,
  status_text VARCHAR(1) DEFAULT NULL,
  be BIGINT DEFAULT NULL,
  flathexint INT DEFAULT NULL,
  collab_type TINYINT NOT NULL DEFAULT 0,
  PRIMARY KEY (transaction_id, height)
);

CREATE TABLE lnots (
  txid BIGINT NOT NULL,
  asset_nid BIGINT NOT NULL,
  area_nid BIGINT NOT NULL,
  who_nid BIGINT NOT NULL,
  from_who_nid BIGINT NOT NULL,
  msg VARCHAR(254) DEFAULT NULL,
  height INT DEFAULT 0,
  active TINYINT DEFAULT 1,
  PRIMARY KEY (txid, asset_nid, area_nid, who_nid)
);

CREATE TABLE localannode_custodial (
  custodial_nid BIGINT NOT NULL,
  class_nid BIGINT NOT NULL,
  owner_nid BIGINT NOT NULL,
  seed VARCHAR(128) NOT NULL,
  height INT DEFAULT 0,
  active TINYINT DEFAULT 1,
  PRIMARY KEY (custodial_nid)
);

CREATE TABLE anne_auth (
  aid BIGINT NOT NULL,
  master_recovery_hash VARCHAR(254) DEFAULT NULL,
  master_recovery_salted_pw VARCHAR(254) DEFAULT NULL,
  encrypted_sk VARCHAR(254) DEFAULT NULL,
  sk VARCHAR(64) DEFAULT NULL,
  nonce VARCHAR(254) DEFAULT NULL,
  next_proof_id INT DEFAULT NULL,
  logins INT DEFAULT NULL,
  creation_time DATETIME DEFAULT current_timestamp(),
  last_time DATETIME DEFAULT current_timestamp(),
  PRIMARY KEY (aid)
);

CREATE TABLE anneid (
  nid BIGINT NOT NULL,
  andy_actions INT DEFAULT 0,
  relons_sponsored INT DEFAULT 0,
  hanais INT DEFAULT 0,
  sponsored_neurons INT DEFAULT 0,
  did_annex INT DEFAULT 0,
  got_annexed INT DEFAULT 0,
  blocks_mined INT DEFAULT 0,
  share_mines INT DEFAULT 0,
  boostybacks_won BIGINT DEFAULT 0,
  PRIMARY KEY (nid)
);

CREATE TABLE blobs (
  blob_id INT NOT NULL AUTO_INCREMENT,
  rid BIGINT NOT NULL DEFAULT 0,
  blob_data VARCHAR(256) DEFAULT NULL,
  PRIMARY KEY (blob_id)
);

CREATE TABLE achat_session (
  sesh_id BIGINT NOT NULL AUTO_INCREMENT,
  sesh_name VARCHAR(128) DEFAULT NULL,
  sesh_topic_nid BIGINT DEFAULT NULL,
  chat_permit TINYINT DEFAULT 1,
  author_nid BIGINT NOT NULL,
  txid_ref BIGINT DEFAULT NULL,
  block_start INT NOT NULL,
  PRIMARY KEY (sesh_id)
);

CREATE TABLE achat_participants (
  sesh_id BIGINT NOT NULL,
  sesh_participant_id BIGINT NOT NULL,
  PRIMARY KEY (sesh_id, sesh_participant_id)
);

CREATE TABLE achat_msg (
  msg_id BIGINT NOT NULL AUTO_INCREMENT,
  sesh_id BIGINT NOT NULL,
  from_nid BIGINT NOT NULL,
  to_nid BIGINT NOT NULL,
  direction TINYINT DEFAULT 1,
  msg VARCHAR(256) DEFAULT NULL,
  height INT DEFAULT 0,
  PRIMARY KEY (msg_id)
);

-- Views, as the view classes in nordeto.db.tables define them.
CREATE VIEW `achat_overview` as select `achat_session`.`sesh_id` AS `sesh_id`,`achat_session`.`sesh_name` AS `sesh_name`,`achat_session`.`sesh_topic_nid` AS `sesh_topic_nid`,`achat_session`.`chat_permit` AS `chat_permit`,`achat_session`.`author_nid` AS `author_nid`,`achat_session`.`txid_ref` AS `txid_ref`,`achat_session`.`block_start` AS `block_start`,`achat_participants`.`sesh_participant_id` AS `sesh_participant_id` from (`achat_session` join `achat_participants` on(`achat_session`.`sesh_id` = `achat_participants`.`sesh_id`));

CREATE VIEW `anbls` as select `anbl`.`anbl_id` AS `anbl_id`,`anbl`.`anblstr` AS `anblstr`,`anbl`.`annum` AS `annum`,`anblelons`.`nid` AS `nid` from (`anbl` left join `anblelons` on(`anbl`.`anbl_id` = `anblelons`.`anbl_id`));

CREATE VIEW `beline` as select `neurons`.`nid` AS `nid`,`neurons`.`anbl_id` AS `anbl_id`,`neurons`.`owned_by` AS `owned_by`,`neurons`.`sponsored_by` AS `sponsored_by`,`neurons`.`origin` AS `origin`,`neurons`.`ntype` AS `ntype`,`neurons`.`freeze` AS `freeze`,`bes`.`be` AS `be`,`bes`.`bem1` AS `bem1`,`bes`.`bem2` AS `bem2`,`bes`.`bem3` AS `bem3`,`bes`.`bem4` AS `bem4`,`bes`.`bem5` AS `bem5`,`bes`.`bem6` AS `bem6`,`bes`.`bem7` AS `bem7`,`bes`.`bem8` AS `bem8`,`bes`.`bem9` AS `bem9`,`bes`.`bem10` AS `bem10`,`bes`.`bem11` AS `bem11`,`bes`.`bem12` AS `bem12`,`anbl`.`anblstr` AS `text` from ((`neurons` left join `bes` on(`neurons`.`nid` = `bes`.`nid`)) left join `anbl` on(`anbl`.`anbl_id` = `neurons`.`anbl_id`)) where `neurons`.`is_active` = 1 and `neurons`.`latest` = 1;

CREATE VIEW `naplex` as select `neurons`.`nid` AS `nid`,`neurons`.`anbl_id` AS `anbl_id`,`neurons`.`be` AS `be`,`neurons`.`owned_by` AS `owned_by`,`neurons`.`sponsored_by` AS `sponsored_by`,`neurons`.`origin` AS `origin`,`neurons`.`ntype` AS `ntype`,`neurons`.`is_active` AS `is_active`,`neurons`.`freeze` AS `freeze`,`neurons`.`height` AS `height`,`aplex`.`annies_in` AS `annies_in`,`aplex`.`fire` AS `fire`,`neurons`.`prev_annex_price` AS `prev_annex_price`,`neurons`.`prev_annex_hash` AS `prev_annex_hash`,`neurons`.`boosties` AS `boosties`,`neurons`.`price_lvl` AS `price_lvl`,`aplex`.`pos` AS `pos`,`aplex`.`neg` AS `neg`,`aplex`.`neu` AS `neu`,`aplex`.`last_update_h` AS `last_update_h`,`anbl`.`anblstr` AS `anblstr`,`anbl`.`annum` AS `annum` from ((`neurons` left join `aplex` on(`neurons`.`nid` = `aplex`.`id`)) left join `anbl` on(`anbl`.`anbl_id` = `neurons`.`anbl_id`)) where `neurons`.`is_active` = 1 and `neurons`.`latest` = 1;

CREATE VIEW `narr` as select `neurons`.`nid` AS `nid`,`neurons`.`anbl_id` AS `anbl_id`,`neurons`.`be` AS `be`,`neurons`.`owned_by` AS `owned_by`,`neurons`.`sponsored_by` AS `sponsored_by`,`neurons`.`origin` AS `origin`,`neurons`.`ntype` AS `ntype`,`neurons`.`freeze` AS `freeze`,`relons`.`transaction_id` AS `transaction_id`,`relons`.`from_nid` AS `from_nid`,`relons`.`type` AS `type`,`relons`.`reln` AS `reln`,`relons`.`to_type` AS `to_type`,`relons`.`to_a` AS `to_a`,`relons`.`to_s` AS `to_s`,`relons`.`height` AS `height`,`relons`.`firstseen_tis` AS `firstseen_tis`,`relons`.`rorigin` AS `rorigin`,`relons`.`annies` AS `annies`,`relons`.`relon_sponsor` AS `relon_sponsor`,`relons`.`sys_ref_txid` AS `sys_ref_txid`,`relons`.`flathexint` AS `flathexint`,`anbl`.`anblstr` AS `text` from ((`neurons` left join `relons` on(`neurons`.`nid` = `relons`.`from_nid`)) left join `anbl` on(`anbl`.`anbl_id` = `neurons`.`anbl_id`)) where `neurons`.`is_active` = 1 and `neurons`.`latest` = 1;

CREATE VIEW `NIHG` as select `transaction`.`id` AS `id`,`transaction`.`block_id` AS `block_id`,`transaction`.`height` AS `height`,`transaction`.`type` AS `type`,`transaction`.`subtype` AS `subtype` from (`transaction` left join `relons` on(`transaction`.`id` = `relons`.`transaction_id`)) where `relons`.`transaction_id` is null;

