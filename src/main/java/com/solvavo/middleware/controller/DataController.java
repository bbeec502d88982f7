package com.solvavo.middleware.controller;

import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.config.DataControllerConfigDocument;
import com.solvavo.middleware.controller.impl.DataControllerImpl;
import com.solvavo.middleware.exceptions.ControllerException;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.processor.Processor;
import com.solvavo.middleware.sequence.Sequence;

/**
 * <p>The Controller is responsible to initialize the software components like processors
 * mapped in the controller definition file like <em>ControllerDef.xml</em>
 * </p>
 * <p>
 * In a normal operation of a controller, all the components configured to process
 * the data will work and the data available at the end of the chain (response object) 
 * will be returned by the controller.
 * </p>
 * 
 */
public interface DataController {

	/**
	 * Property key used to fetch the value of the ControllerDef file
	 */
	public  final String CONTROLLER_DEFFILE_PROPERTY = "controller.deffile";
	
	/**
	 * Default Controller Def file name
	 */
	public final String DEFAULT_CONTROLLER_DEFFILE_NAME = "ControllerDef.xml";

	/**
	 * Initializes the controller plugins with configuration details from Controller Definition file.
	 * @throws ControllerInitializationException
	 */
	public  void init() throws ControllerInitializationException;
	
	/**
	 * Initializes the controller with controller definition XML file name
	 * @param deffileName
	 * @throws ControllerInitializationException
	 */
	public void init(String deffileName) throws ControllerInitializationException;
	
	/**
	 * Checks if the controller has been initialized.
	 * @return
	 */
	public boolean isInitialized();
	
	/**
	 * Reloads controller and plugins with current configuration.
	 * @throws ControllerInitializationException
	 */
	public void reloadConfig() throws ControllerInitializationException;
	
	/**
	 * processDataRequest will be used to get the data through all the plugins
	 * configured in the controller definition file. 
	 * 
	 * @param request
	 * @return
	 * @throws ControllerInitializationException
	 * @throws ControllerException
	 */
	public DataControllerResponse processDataRequest(DataControllerRequest request) throws ControllerInitializationException, ControllerException;
	
	/**
	 * processDataRequest will be used to get the data through all the plugins
	 * configured in the controller definition file using asynchronous execution.
	 * 
	 * @param request
	 * @param context the {@link Context} object which contains processing instructions
	 */
	public void processDataRequest(DataControllerRequest request, Context context);	
	/**
	 * This method will return the processor instance configured for
	 * the gived key value from controller def file.
	 * Note: If Multiple processors are configured for the given key value,
	 * then, composite processor will be returned with multiple processors
	 * in composite processor
	 * @param processorKey
	 * @return
	 * @throws ControllerInitializationException
	 */
	public Processor getProcessor(String processorKey) throws ControllerInitializationException;
	
	/**
	 * This method will return ProcessorConfiguration value object for given
	 * processor key configured in controller definition file.
	 * 
	 * @param processorKey
	 * @return
	 * @throws ControllerException
	 */
	public DataControllerConfigDocument.DataControllerConfig.ProcessorConfiguration getProcessorConfiguration(String processorKey) throws ControllerException;
	
	/**
	 * This method will return the sequence instance configured for given sequence key.
	 * @param sequenceKey
	 * @return
	 * @throws ControllerException
	 */
	public Sequence getSequence(String sequenceKey) throws ControllerException;
	
	/**
	 * Instance manager to abstract creation of controller.
	 * A single shared instance is created lazily.
	 */
	public class InstanceManager {
	    
	    /**
	     * A single instance is shared by every caller and created on the first getInstance call.
	     */
	    private static volatile DataController controller = null;
	    
	    public static DataController getInstance() {
	        // Defaults to the class loader that loaded this interface.
	        return getInstance(DataController.class.getClassLoader());
	    }

	    /**
	     * The passed class loader does not affect which instance is built or returned. Every
	     * caller gets the same DataControllerImpl.
	     */
	    public static DataController getInstance(ClassLoader classLoader) {
	        // The unlocked check lets calls after the first one return without taking the lock.
	        if (controller == null) {
	            // The second check under the lock stops two concurrent first calls from creating
	            // two controllers. Any other code that synchronizes on this class object contends
	            // for the same lock.
	            synchronized (MiddlewareClassloaderFactory.class) {
	                if (controller == null) {
	                    controller = new DataControllerImpl(); 
	                }
	            }
            }
	        return controller;
	    }
	}
}
