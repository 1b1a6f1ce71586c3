package lu.solronix.services.cci.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import lu.solronix.services.cci.AlertRecord;
import lu.solronix.services.cci.FileRecord;
import lu.solronix.services.cci.http.ConnectionHTTP;
import lu.solronix.services.log.Log;
import lu.solronix.services.log.LogFactory;

/**
 * Offer a multipart parser: the uploaded files are written to the temp directory
 */
public class MultipartParser
{
	private final HashMap<String, FileRecord> records = new HashMap<String, FileRecord>();
	// ----------------------------------------------------------------- Class
		// Variables

		/**
		 * The logger to use for this Class.
		 */
	private static Log log = LogFactory.getLog(ConnectionHTTP.class);


	public HashMap<String, FileRecord> getRecords()
	{
		return this.records;
	}

	private final File filetmp;
	/**
	 * Each part between boundaries is written to a scratch file, then handed to processRecord. The
	 * input stream is closed at the end.
	 */
	public MultipartParser(InputStream in, String boundary, String tempDirectory) throws IOException
	{
		log.info("Parsing multipart stream...");
		byte[] bytes = null;
		byte[] tempByte = new byte[256];
		byte[] tempByte2 = new byte[256];
		// bytes read but not yet processed
		byte[] intermByte = null;
		boolean continu = true;
		boolean doubleFen = false;
		// One scratch file is reused for every part and recreated after each boundary.
		filetmp = new File(tempDirectory + File.separator + "tmp.txt");
		FileOutputStream fos = new FileOutputStream(this.filetmp);
		if (filetmp.exists())
		{
			filetmp.delete();
		}
		filetmp.createNewFile();
		while (continu)
		{
			int result = 0;
			// doubleFen means tempByte2 already holds the window read ahead, so it is reused
			// instead of reading again.
			if (!doubleFen)
			{
				result = read(in, tempByte);
				// fin du flux : les octets gardés restent à traiter
				if (result == -1 && intermByte != null && intermByte.length > 0)
				{
					// At end of stream, carried bytes still get one more pass.
					result = 0;
				}
				// The window is shrunk to the bytes actually read, so no stale bytes are written.
				if (result < tempByte.length && result > -1)
				{
					byte[] temp = new byte[result];
					for (int j = 0; j < temp.length; j++)
					{
						temp[j] = tempByte[j];
					}
					tempByte = temp;
				}
			}
			else
			{
				tempByte = new byte[tempByte2.length];
				for (int i = 0; i < tempByte2.length; i++)
				{
					tempByte[i] = tempByte2[i];
				}
				tempByte2 = new byte[256];
			}

			// pas de remontï¿½e avec seulement la fin
			if (result > -1)
			{
				// Bytes left after the previous boundary are put in front of the new window.
				if (intermByte != null)
				{
					byte[] temp = tempByte;
					tempByte = new byte[temp.length + intermByte.length];
					int i = 0;
					for (i = 0; i < intermByte.length; i++)
					{
						tempByte[i] = intermByte[i];
					}
					intermByte = null;
					for (int j = 0; j < temp.length; j++)
					{
						tempByte[i + j] = temp[j];
					}

				}

				// ISO-8859-1 maps each byte to one char, so string indexes equal byte indexes.
				String tempLec = new String(tempByte, "ISO-8859-1");
				if (tempLec.contains(boundary))
				{
					doubleFen = false;
					// trouve le boundary dans le tableau de byte => test si interm present => si oui on doit faire concatï¿½ner l'interm et t1

					int index = tempLec.indexOf(boundary);
					bytes = new byte[index];
					for (int i = 0; i < index; i++)
					{
						bytes[i] = tempByte[i];
					}

					// on peut ï¿½crire
					fos.write(bytes);
					fos.close();
					this.processRecord(tempDirectory);

					if (this.filetmp.exists())
					{
						this.filetmp.delete();
					}
					this.filetmp.createNewFile();
					fos = new FileOutputStream(this.filetmp);

					int size = boundary.length();
					// Skips the boundary and the one byte after it.
					int indexFin = index + size + 1;
					intermByte = new byte[Math.max(tempByte.length - indexFin, 0)]; // elmt lu
																		// ï¿½
																		// garder
																		// pour
																		// prochain
																		// passage
					int k = 0;
					for (int j = indexFin; j < tempByte.length; j++)
					{
						intermByte[k] = tempByte[j];
						k++;
					}
					// The next read is shortened so carried bytes plus new bytes fill 256. With 40
					// carried, 216 are read.
					tempByte = new byte[256 - intermByte.length]; // on vide le
																	// tableau
					continue;
				}

				// index=-1 ==> on doit tester sur les 256 prochains byte lu
				// voir si le boundary est dedans
				boolean trouve = false;
				// The boundary may straddle two windows, so the next window is read and the pair
				// is searched.
				result = read(in, tempByte2);
				doubleFen = true;
				if (result > -1)
				{
					if (result < tempByte2.length)
					{
						byte[] temp = new byte[result];

						for (int j = 0; j < temp.length; j++)
						{
							temp[j] = tempByte2[j];
						}
						tempByte2 = temp;
					}

					// Holds two windows of up to 256 bytes each.
					byte[] concat = new byte[512];
					int i = 0;
					for (i = 0; i < tempByte.length; i++)
					{
						concat[i] = tempByte[i];
					}
					int j = 0;
					for (j = 0; j < tempByte2.length; j++)
					{
						concat[i + j] = tempByte2[j];
						// Checked after each appended byte, so the earliest match is found.
						String tmpConcat = new String(concat, "ISO-8859-1");
						if (tmpConcat.contains(boundary))
						{
							int index = tmpConcat.indexOf(boundary);

							bytes = new byte[index];
							for (int k = 0; k < index; k++)
							{
								bytes[k] = concat[k];
							}

							// on peut ï¿½crire
							fos.write(bytes);
							fos.close();
							this.processRecord(tempDirectory);
							if (this.filetmp.exists())
							{
								this.filetmp.delete();
							}
							this.filetmp.createNewFile();
							fos = new FileOutputStream(this.filetmp);
							doubleFen = false;
							trouve = true;
							// Leftover starts two past the boundary's last byte, dropping one byte
							// as in the single-window case.
							j += 2;
							break;
						}
					}
					if (trouve)
					{
						int size = tempByte2.length - j >= 0 ? tempByte2.length - j : 0;
						intermByte = new byte[size]; // elmt lu ï¿½ garder
														// pour prochain
														// passage
						for (int j2 = 0; j2 < intermByte.length; j2++)
						{
							intermByte[j2] = tempByte2[j2 + j];
						}
						tempByte = new byte[256 - intermByte.length]; // on vide
																		// le
																		// tableau
					}
				}
				else
				{
					continu = false;
				}

				// bourrage du fichier
				if (!trouve)
				{
					bytes = new byte[tempByte.length];
					for (int i = 0; i < tempByte.length; i++)
					{
						bytes[i] = tempByte[i];
					}
					// on peut ï¿½crire
					fos.write(bytes);
				}

			}
			else
			{
				continu = false;
			}
		}
		in.close();
		log.info("Parsing multipart stream...OK");
	}

	/**
	 * Remplit la fenêtre, même si le flux arrive par morceaux : -1 en fin de flux
	 */
	private static int read(InputStream in, byte[] fenetre) throws IOException
	{
		int result = in.readNBytes(fenetre, 0, fenetre.length);
		// readNBytes waits until the window is full or the stream ends, so 0 on a non-empty window
		// means end.
		return result == 0 && fenetre.length > 0 ? -1 : result;
	}

	private void processRecord(String tempDirectory) throws IOException
	{
		FileInputStream fis = new FileInputStream(this.filetmp);
		int init = fis.available() > 256 ? 256 : fis.available();
		byte[] record = new byte[init];

		// on lit les 256 premiers caractï¿½res pour voir si on tombe sur du
		// fichier
		fis.read(record);
		String element = new String(record, "ISO-8859-1");
		// on saute la ligne si nulle
		if (element != null && !"".equalsIgnoreCase(element.trim()) && !"--".equalsIgnoreCase(element.trim()))
		{
			// Only parts with a Content-Type header are saved as files.
			int index1 = element.toLowerCase(Locale.ROOT).indexOf("content-type");
			// test si on a bien un chemin dans le record
			if (index1 != -1)
			{
				// c'est effectivement un chemin => trouver le nom du fichier
				// dans le record car on ne connait pas la taille
				int indexOf = element.indexOf("filename");
				// Reads more chunks until "filename" appears or the file ends.
				while (true)
				{
					if (indexOf == -1)
					{
						int retour = fis.read(record);
						if (retour > -1 && retour != record.length)
						{
							byte[] tmp = new byte[retour];
							for (int i = 0; i < tmp.length; i++)
							{
								tmp[i] = record[i];
							}
							record = tmp;
						}
						if (retour == -1)
						{
							break;
						}
						else
						{
							element += new String(record);

						}
						indexOf = element.indexOf("filename");
					}
					else
					{
						break;
					}
				}
				FileOutputStream fos = null;
				// test si on a bien trouvï¿½ le nom du fichier
				String filename = "";
				if (indexOf != -1)
				{
					index1 = element.indexOf("Content-Disposition");
					int index2 = element.indexOf("\n", index1);
					String contentDispo = element.substring(index1, index2); // [ren_tec_SY2FA.csv""\t\t\t."]

					index1 = contentDispo.indexOf("filename");
					filename = contentDispo.substring(index1);
					// Takes the text after the first '=' and drops quotes: filename="a.csv" gives
					// a.csv.
					filename = filename.split("=")[1].trim().replace("\"", "");
					index1 = element.indexOf("\r\n\r\n", index2 - 1) + "\r\n\r\n".length();

					// Copies body bytes of the last chunk read; the rest is streamed below.
					byte[] texteByte = new byte[record.length - index1];
					int j = 0;
					for (int i = index1; i < record.length; i++)
					{
						texteByte[j] = record[i];
						j++;
					}
					// keep only the last path element so the file stays in the temp directory
					String safeName = new File(filename.trim()).getName();
					File file = new File(tempDirectory + File.separator + safeName);

					file.createNewFile();
					fos = new FileOutputStream(file);
					fos.write(texteByte);
					int c;
					while ((c = fis.read()) != -1)
					{
						fos.write(c);
					}
					fis.close();
					fos.close();

					File fileTmp = new File(tempDirectory + File.separator + safeName);
					FileRecord fr = new AlertRecord(fileTmp, true);

					// The key is the name as sent, so a repeated name replaces the earlier record.
					this.records.put(filename.trim(), fr);
				}
			}
		}
	}
}
