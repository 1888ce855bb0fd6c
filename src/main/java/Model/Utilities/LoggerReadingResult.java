/*
 * Carries one batch of read loggers, each paired by array index with its measured-value map, so
 * the database writer can take them as a single object.
 */
package Model.Utilities;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;

public class LoggerReadingResult {
		private AcousticLogger[] AcousticLoggerArray;
		/**
		 * The database writer reads this array at the same index as the logger array, so it must
		 * be at least as long; a null entry means no values for that logger.
		 */
		private MeasuredValuesMap[] measuredValuesMapArray;
		
		
		public LoggerReadingResult(AcousticLogger[] AcousticLoggerArray,MeasuredValuesMap[] measuredValuesMapArray){
			this.AcousticLoggerArray = AcousticLoggerArray;
			this.measuredValuesMapArray = measuredValuesMapArray;
		}
		
		public void setAcousticLoggerArray(AcousticLogger[] array){
			this.AcousticLoggerArray = array;
		}
		
		public AcousticLogger[] getAcousticLoggerArray(){
			return this.AcousticLoggerArray;
		}
		
		public void setMeasuredValuesMapArray(MeasuredValuesMap[] array){
			this.measuredValuesMapArray = array;
		}
		
		public MeasuredValuesMap[] getMeasuredValuesMapArray(){
			return this.measuredValuesMapArray;
		}
	}
