CREATE TABLE daftarbuku (_id INTEGER PRIMARY KEY, judul TEXT, hashcode TEXT, iconlink TEXT, pdflink TEXT, untuk TEXT, kelas TEXT, kurikulum TEXT, info TEXT);
INSERT INTO daftarbuku VALUES (1, 'Matematika 1', 'mat01', 'mat01.jpg', 'mat01.pdf', 'Siswa', '1', '2013', 'Buku matematika kelas 1');
INSERT INTO daftarbuku VALUES (2, 'Bahasa Indonesia 7', 'bin07', 'bin07.jpg', 'bin07.pdf', 'Siswa', '7', '2013', 'Buku bahasa Indonesia kelas 7');
INSERT INTO daftarbuku VALUES (3, 'Fisika 10', 'fis10', 'fis10.jpg', 'fis10.pdf', 'Guru', '10', '2013', 'Buku guru fisika kelas 10');
INSERT INTO daftarbuku VALUES (4, 'Teknik Mesin', 'tms10', 'tms10.jpg', 'tms10.pdf', 'Siswa', '10 SMK', '2013', 'Buku teknik mesin SMK');
INSERT INTO daftarbuku VALUES (5, 'Pendidikan Pancasila', 'ppkn0', 'ppkn0.jpg', 'ppkn0.pdf', 'Umum', '0', '2013', 'Buku untuk umum');
INSERT INTO daftarbuku VALUES (6, 'IPA Terpadu 7', 'ipa07', 'ipa07.jpg', 'ipa07.pdf', 'Siswa', '7', 'KTSP', 'Buku IPA kelas 7');
INSERT INTO daftarbuku VALUES (7, 'Bahasa Inggris 7', 'big07', 'big07.jpg', 'big07.pdf', 'Siswa', '7', 'KTSP', 'Buku bahasa Inggris kelas 7');
