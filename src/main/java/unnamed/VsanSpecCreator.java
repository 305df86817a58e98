package unnamed;

import com.vmware.vsan.sdk.VsanPerfQuerySpec;

import java.util.ArrayList;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A vSAN performance query spec: the time range, the metric labels and the entity ("type:*" for
 * all entities of a type) to query.
 */
public class VsanSpecCreator extends VsanPerfQuerySpec {

	public void setParameters(XMLGregorianCalendar startTime, XMLGregorianCalendar endTime, ArrayList metricLabels, String entityId) {
		setStartTime(startTime);
		setEndTime(endTime);
		setEntityRefId(entityId);
		getLabels().clear();
		if (metricLabels != null) {
			for (int i = 0; i < metricLabels.size(); i++) {
				Object label = metricLabels.get(i);
				if (label != null) {
					getLabels().add(label.toString());
				}
			}
		}
	}
}
