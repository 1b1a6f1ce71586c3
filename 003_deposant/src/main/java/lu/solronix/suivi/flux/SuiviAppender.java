package lu.solronix.suivi.flux;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender log4j du suivi (a declarer sous le nom "SUIVI" sur le logger "SUIVI").
 * <p>
 * Chaque message "[hash du rapport]code" est garde comme etape du flux de ce rapport ; le flux est rendu en XML
 * pour etre envoye a e-file avec le rapport, puis supprime.
 */
public class SuiviAppender extends AppenderSkeleton {

	private static final Pattern MESSAGE = Pattern.compile("\\[(-?\\d+)\\](.*)", Pattern.DOTALL);

	/** Etapes par rapport : {niveau, date, message}. */
	private final Map<Integer, List<String[]>> flux = new HashMap<Integer, List<String[]>>();

	@Override
	protected synchronized void append(LoggingEvent event) {
		Matcher m = MESSAGE.matcher(String.valueOf(event.getRenderedMessage()));
		if (!m.matches()) {
			return;
		}
		Integer report = Integer.valueOf(m.group(1));
		List<String[]> etapes = flux.get(report);
		if (etapes == null) {
			etapes = new ArrayList<String[]>();
			flux.put(report, etapes);
		}
		String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(event.getTimeStamp()));
		etapes.add(new String[] { event.getLevel().toString(), date, m.group(2) });
	}

	/** Oublie le suivi de tous les rapports. */
	public synchronized void clearSuivi() {
		flux.clear();
	}

	/** Oublie le suivi d'un rapport. */
	public synchronized void deleteFlux(int reportHash) {
		flux.remove(reportHash);
	}

	/**
	 * Suivi d'un rapport en XML : &lt;suivi&gt;&lt;etape niveau=".." date=".." code=".."&gt;parametres&lt;/etape&gt;...&lt;/suivi&gt;.
	 */
	public synchronized String toXml(int reportHash) {
		StringBuilder xml = new StringBuilder("<suivi>");
		List<String[]> etapes = flux.get(reportHash);
		if (etapes != null) {
			for (String[] etape : etapes) {
				String message = etape[2];
				int sep = message.indexOf(SuiviTraductionManager.SEPARATEUR);
				String code = sep < 0 ? message : message.substring(0, sep);
				String params = sep < 0 ? "" : message.substring(sep + 1);
				xml.append("<etape niveau=\"").append(escape(etape[0])).append("\" date=\"").append(etape[1])
						.append("\" code=\"").append(escape(code)).append("\">").append(escape(params)).append("</etape>");
			}
		}
		return xml.append("</suivi>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public synchronized void close() {
		flux.clear();
		closed = true;
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
}
