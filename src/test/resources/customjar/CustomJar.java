package customjar;

import com.solvavo.middleware.servlet.IntegrationCustomServlet;
import com.solvavo.middleware.servlet.filters.IntegrationCustomFilter;
import com.solvavo.middleware.servlet.listeners.IntegrationServletContextListener;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An annotated listener, servlet and filter, compiled by TestServer into the custom jar it stores
 * in server_jar_info (so they are not on the web app's class path).
 */
public class CustomJar {

	@IntegrationServletContextListener
	public static class Started implements ServletContextListener {
		@Override
		public void contextInitialized(ServletContextEvent event) {
			// Hello reads this back, and prints null instead if the listener did not run before
			// the request.
			event.getServletContext().setAttribute("customjar.listener", "started");
		}
	}

	@IntegrationCustomServlet(urlPatterns = "/custom/hello")
	public static class Hello extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.getWriter().print("hello; listener: " + getServletContext().getAttribute("customjar.listener"));
		}
	}

	@IntegrationCustomFilter(filterOrder = 50, urlPatterns = "/custom/*")
	public static class Marker implements Filter {
		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			((HttpServletResponse) response).setHeader("X-Custom-Filter", "ran");
			// The header is set before the chain runs, while the response is still uncommitted.
			chain.doFilter(request, response);
		}
	}
}
