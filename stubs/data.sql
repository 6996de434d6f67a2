-- Data of the stand-in services (StubServer): one new-model dataset and one old-model period table
-- (type 1120, period 5 minutes), twelve rows each over three times.
CREATE TABLE TINYF_host_cpu (time_id BIGINT, res_ins_id VARCHAR(64), host VARCHAR(64), cpu DOUBLE, mem DOUBLE);

INSERT INTO TINYF_host_cpu VALUES
(1700000000000, 'res-1', 'web-1', 35.5, 60.0),
(1700000000000, 'res-2', 'web-2', 12.0, 40.0),
(1700000000000, 'res-3', 'web-3', 8.5, 30.0),
(1700000000000, 'res-4', 'db-1', 55.0, 80.0),
(1700000300000, 'res-1', 'web-1', 41.0, 62.0),
(1700000300000, 'res-2', 'web-2', 15.5, 41.0),
(1700000300000, 'res-3', 'web-3', 22.0, 33.0),
(1700000300000, 'res-4', 'db-1', 61.5, 82.0),
(1700000600000, 'res-1', 'web-1', 28.5, 58.0),
(1700000600000, 'res-2', 'web-2', 18.0, 44.0),
(1700000600000, 'res-3', 'web-3', 9.0, 31.0),
(1700000600000, 'res-4', 'db-1', 47.0, 79.0);

CREATE TABLE tbl_data_res_1120_5 (time_id BIGINT, res_ins_id VARCHAR(64), r1120_p1015 VARCHAR(32),
    r1120_i1001 DOUBLE);

INSERT INTO tbl_data_res_1120_5 VALUES
(1700000000000, 'res-a', '8', 120.0),
(1700000000000, 'res-b', '16', 240.5),
(1700000000000, 'res-c', '24', 80.25),
(1700000000000, 'res-d', '32', 310.0),
(1700000300000, 'res-a', '8', 130.0),
(1700000300000, 'res-b', '16', 250.0),
(1700000300000, 'res-c', '24', 90.5),
(1700000300000, 'res-d', '32', 305.75),
(1700000600000, 'res-a', '8', 125.5),
(1700000600000, 'res-b', '16', 260.0),
(1700000600000, 'res-c', '24', 85.0),
(1700000600000, 'res-d', '32', 299.0);
