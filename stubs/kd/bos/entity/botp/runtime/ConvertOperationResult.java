package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's push result: the saved target ids and one report a source bill.
 */
public class ConvertOperationResult {

    private final Set<Object> targetBillIds = new LinkedHashSet<Object>();

    private final List<SourceBillReport> billReports = new ArrayList<SourceBillReport>();

    public Set<Object> getTargetBillIds() {
        return targetBillIds;
    }

    public List<SourceBillReport> getBillReports() {
        return billReports;
    }
}
