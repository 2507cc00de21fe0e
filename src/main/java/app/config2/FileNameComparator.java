package app.config2;

import java.util.Comparator;

public final class FileNameComparator implements Comparator<String> {

	@Override
	public int compare(String obj1, String obj2) {
		// Orders by the number before the first dot of the file name, e.g. "a/10.png" after "a/9.png"; non-numeric
		// names throw.
		String img1 = obj1.substring(obj1.lastIndexOf("/") + 1, obj1.indexOf(".", obj1.lastIndexOf("/") + 1));
		String img2 = obj2.substring(obj2.lastIndexOf("/") + 1, obj2.indexOf(".", obj2.lastIndexOf("/") + 1));
		int number1 = Integer.parseInt(img1);
		int number2 = Integer.parseInt(img2);
		if (number1 > number2) {
			return 1;
		}
		if (number1 == number2) {
			return 0;
		}
		return -1;
	}
}
