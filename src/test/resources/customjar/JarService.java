package customjar;

import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;

/**
 * A Java service that BackgroundJobsTest compiles into a jar it stores in server_jar_info while
 * the server runs.
 */
public class JarService implements JavaService2 {
	@Override
	public Object invoke(String methodId, Object[] input, DataControllerRequest request, DataControllerResponse response) {
		Result result = new Result();
		result.addParam(new Param("greeting", "hello from " + methodId));
		return result;
	}
}
