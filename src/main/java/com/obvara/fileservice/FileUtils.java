/*
 * Collects the first comma-separated column of each non-blank line from the reader, in line order;
 * a read failure is logged and gives null instead of a list.
 */
package com.obvara.fileservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static List<String> getMailsFromCSVFile(BufferedReader bReader) {
		
		List<String> mailsList = new ArrayList<String>();
		
		String currentLine = "";

		try {
			while( (currentLine = bReader.readLine()) != null) {
				
				if(currentLine.trim().equals("")) continue;
				
				String[] columns = currentLine.split(",");
				mailsList.add(columns[0]);
			}
			
			return mailsList;
			
		} catch (IOException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			System.out.println("Exception occured while parsing the csv file" + cause.getMessage());
			e.printStackTrace();
		}
		
		return null;
		
	}	

}
