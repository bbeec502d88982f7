/*
 * Defines three response outcomes, each with a constant body that overrides both abstract getters
 * to return fixed AfnConstants codes, so a caller holding a status can read both codes without a
 * switch.
 */
package com.solvavo.middleware.appservices.common.util;

import com.solvavo.middleware.appservices.common.constants.AfnConstants;

/**
 * Each status maps to an HTTP status and an opstatus. SUCCESS uses opstatus 0, the other two
 * 5002xx codes.
 */
public enum ResponseStatusEnum {

	PARTIAL_SUCCESS {
		@Override
		public int getHttpStatusCodeByResponseStatus(){
			return AfnConstants.HTTP_STATUS_PARTIAL_SUCCESS;
		}

		@Override
		public int getOpStatusByResponseStatus(){
			return AfnConstants.OPSTATUS_PARTIAL_SUCCESS;
		}
	},
	BULK_RECORD_COMPLETE_FAILURE {
		@Override
		public int getHttpStatusCodeByResponseStatus(){
			return AfnConstants.HTTP_STATUS_BULK_RECORD_COMPLETE_FAILURE;
		}

		@Override
		public int getOpStatusByResponseStatus(){
			return AfnConstants.OPSTATUS_BULK_RECORD_COMPLETE_FAILURE;
		}
	},
	SUCCESS {
		@Override
		public int getHttpStatusCodeByResponseStatus(){
			return AfnConstants.HTTP_STATUS_SUCCESS;
		}

		@Override
		public int getOpStatusByResponseStatus(){
			// SUCCESS returns the shared no-error opstatus, not a success-specific constant.
			return AfnConstants.NO_ERROR_STATUS;
		}
	};
	
	/**
	 * Both getters are abstract, so a new constant will not compile unless it supplies both
	 * overrides.
	 */
	public abstract int getOpStatusByResponseStatus();
	
	public abstract int getHttpStatusCodeByResponseStatus();
}
