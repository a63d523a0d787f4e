/*
 * Declares write-off operations on schemes: two that simulate and return rows, and one that saves
 * an automatic write-off.
 */
package kd.fi.gl.reciprocal.simulate;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.fi.gl.enums.writeoff.WriteOffField;
import kd.fi.gl.reciprocal.ReciprocalScheme;

// 往来核销服务
public interface WriteOff {
    DataSet schemeSimulateWriteOff(List<ReciprocalScheme> schemes, List<WriteOffField> groupFields,
                                   List<WriteOffField> sumFields, List<String> flexFields);

    DataSet schemeSimulateWriteOff(List<ReciprocalScheme> schemes);

    void schemeAutoWriteOff(ReciprocalScheme scheme);
}
