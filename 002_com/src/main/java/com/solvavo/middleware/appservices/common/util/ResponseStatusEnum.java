package com.solvavo.middleware.appservices.common.util;

/**
 * Each status maps to an HTTP status and an opstatus. SUCCESS uses opstatus 0, the other two
 * 5002xx codes.
 */
public enum ResponseStatusEnum {

	PARTIAL_SUCCESS {
		@Override
		public int getHttpStatusCodeByResponseStatus(){
			return 206;
		}

		@Override
		public int getOpStatusByResponseStatus(){
			return 500200;
		}
	},
	BULK_RECORD_COMPLETE_FAILURE {
		@Override
		public int getHttpStatusCodeByResponseStatus(){
			return 500;
		}

		@Override
		public int getOpStatusByResponseStatus(){
			return 500201;
		}
	},
	SUCCESS {
		@Override
		public int getHttpStatusCodeByResponseStatus(){
			return 200;
		}

		@Override
		public int getOpStatusByResponseStatus(){
			return 0;
		}
	};
	
	public abstract int getOpStatusByResponseStatus();
	
	public abstract int getHttpStatusCodeByResponseStatus();
}
