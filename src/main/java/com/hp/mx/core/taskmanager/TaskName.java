package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * TaskName represents the name of a task.
 * <p>
 * The name is trimmed and must be a minimum of 1 character and a maximum of
 * 70 characters long. The first character must be a letter and the remaining
 * characters must be letters, digits, '-', '.', '_' or space characters.
 */
public class TaskName extends MxObjectName {

	public final static int	MIN_TASK_NAME_SIZE						= 1;
	public final static int	MAX_TASK_NAME_SIZE						= 70;

	/* DEBUG STUFF */
	private static final String	TRACER_NAME							= "MxTaskName";
	private static final MxTracer	DEBUG								= new MxTracer(TaskName.class);

	/**
	 * Kept fixed so serialized task names written earlier still deserialize into this class.
	 */
	static final long		serialVersionUID = -8878192562286081114L;

	/**
	 * constructors
	 */
	public TaskName(TaskName taskName) {
		super(taskName);
	}

	/**
	 * @param newName
	 */
	public TaskName(String newName) throws InvalidTaskNameException {
		super(validate(newName));
	}

	/**
	 * Checks run in this order: null, too short after trim, too long, bad first char, bad char
	 * anywhere. The first failure throws. For example "  Backup 1  " passes and is stored as
	 * "Backup 1".
	 */
	private static String validate(String newName) throws InvalidTaskNameException {

		if (null == newName) {
			InvalidTaskNameException e = new InvalidTaskNameException(
					0, newName);
			DEBUG.exception(e);
			throw e;
		}

		String trimmedName = newName.trim();

		// An all-whitespace name trims to length 0 and fails here, not at the first-letter check,
		// so charAt(0) below never sees an empty string.
		if (trimmedName.length() < MIN_TASK_NAME_SIZE) {
			InvalidTaskNameException e = new InvalidTaskNameException(
					1, null, MIN_TASK_NAME_SIZE);
			DEBUG.exception(e);
			throw e;
		}

		if (trimmedName.length() > MAX_TASK_NAME_SIZE)	{
			InvalidTaskNameException e = new InvalidTaskNameException(
					2, trimmedName, MAX_TASK_NAME_SIZE);
			DEBUG.exception(e);
			throw e;		
		}

		// Character.isLetter accepts any Unicode letter, not only ASCII, so "Ébauche" is accepted.
		if (!Character.isLetter(trimmedName.charAt(0))) {
			InvalidTaskNameException e = new InvalidTaskNameException(
					3, trimmedName);
			DEBUG.exception(e);
			throw e;
		}

		for(int i=0 ; i<trimmedName.length(); i++) {
			if(!Character.isLetterOrDigit(trimmedName.charAt(i))
					&& trimmedName.charAt(i) != '-' 
					&& trimmedName.charAt(i) != '.' 
					&& trimmedName.charAt(i) != '_' 
					&& !Character.isSpaceChar(trimmedName.charAt(i))) {
				InvalidTaskNameException e = new InvalidTaskNameException(
						4, trimmedName);
				DEBUG.exception(e);
				throw e;		
			}
		}

		return trimmedName;
	}

}
