/*
 * Parses the whole query in the constructor, so a built instance already holds its Criteria.
 * $filter text is cut into tokens by one regex, then read by recursive descent: readOr reads "or"
 * groups of "and" groups of comparisons or parenthesised expressions, all advancing the shared
 * position through next.
 */
package com.wellato.adapter.util.criteria;

import com.wellato.adapter.criteria.CompositeFilter;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Reads an OData query string ("$filter=...&$orderby=...&$expand=...", values URL-encoded) into
 * Criteria. $filter compares fields with eq, ne, gt, ge, lt, le to a quoted string ('' for a
 * quote), null, or a bare number or boolean, joined by and/or with parentheses; a top-level "and"
 * becomes separate filters. $orderby is "field [asc|desc]" pairs, $expand relationship names, both
 * comma separated. Other parts are ignored.
 */
public class CriteriaBuilder {

    /** Error code of a query that cannot be read. */
    public static final String INVALID_QUERY = "18010";

    /**
     * Each match skips spaces and takes one token: a quoted string (with '' inside), a
     * parenthesis, or a run without spaces, parentheses or quotes.
     */
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\\(|\\)|[^\\s()']+)");

    private static final List<String> OPERATORS = Arrays.asList("eq", "ne", "gt", "ge", "lt", "le");

    private final Criteria criteria = new Criteria();

    /**
     * Shared by the readers below; readFilter resets both for each $filter part.
     */
    private List<String> tokens;

    private int position;

    CriteriaBuilder(String query) throws DataAdapterException {
        // A null query gives no parts and so empty Criteria.
        for (String part : StringUtils.split(StringUtils.defaultString(query), '&')) {
            String name = StringUtils.substringBefore(part, "=").trim();
            // A repeated $filter part adds its filters to the earlier ones.
            String value = URLDecoder.decode(StringUtils.substringAfter(part, "="), StandardCharsets.UTF_8).trim();
            if ("$filter".equals(name) && !value.isEmpty()) {
                readFilter(value);
            } else if ("$orderby".equals(name)) {
                for (String order : StringUtils.split(value, ',')) {
                    String[] words = StringUtils.split(order.trim());
                    // E.g. "name DESC" gives {"name","desc"}, "name" alone {"name","asc"}; an
                    // entry of spaces or three words fails.
                    String direction = words.length > 1 ? words[1].toLowerCase() : "asc";
                    if (words.length == 0 || words.length > 2 || !("asc".equals(direction) || "desc".equals(direction))) {
                        throw invalid("$orderby " + value);
                    }
                    criteria.getOrderBy().add(new String[] { words[0], direction });
                }
            } else if ("$expand".equals(name)) {
                // An entry of only spaces adds an empty name.
                for (String relationship : StringUtils.split(value, ',')) {
                    criteria.getExpand().add(relationship.trim());
                }
            }
        }
    }

    public Criteria getCriteria() {
        return criteria;
    }

    private void readFilter(String filter) throws DataAdapterException {
        tokens = new ArrayList<String>();
        Matcher matcher = TOKEN.matcher(filter);
        int end = 0;
        // Each match must start where the last ended, so the loop stops at a character no token
        // takes, like a lone quote, and the length check rejects it.
        while (matcher.find() && matcher.start() == end) {
            tokens.add(matcher.group(1));
            end = matcher.end();
        }
        if (end != filter.length()) {
            throw invalid(filter);
        }
        position = 0;
        IFilter expression = readOr();
        // Leftover tokens, e.g. after a stray ")", make the filter invalid.
        if (position != tokens.size()) {
            throw invalid(filter);
        }
        // E.g. "a eq 1 and (b eq 2 or c eq 3)" yields a Filter and an "or" CompositeFilter.
        if (expression instanceof CompositeFilter && "and".equals(((CompositeFilter) expression).getOperator())) {
            criteria.getFilters().addAll(((CompositeFilter) expression).getFilters());
        } else {
            criteria.getFilters().add(expression);
        }
    }

    private IFilter readOr() throws DataAdapterException {
        return readJoined("or");
    }

    private IFilter readJoined(String operator) throws DataAdapterException {
        List<IFilter> filters = new ArrayList<IFilter>();
        // Called with "and" for each "or" operand, so "and" binds tighter: "a eq 1 or b eq 2 and c
        // eq 3" groups as or(a, and(b, c)). The keyword matches in any case.
        filters.add("or".equals(operator) ? readJoined("and") : readComparison());
        while (position < tokens.size() && operator.equalsIgnoreCase(tokens.get(position))) {
            position++;
            filters.add("or".equals(operator) ? readJoined("and") : readComparison());
        }
        // A lone operand is returned unwrapped, so composites have two or more children.
        return filters.size() == 1 ? filters.get(0) : new CompositeFilter(operator, filters);
    }

    private IFilter readComparison() throws DataAdapterException {
        if ("(".equals(next())) {
            IFilter inner = readOr();
            if (!")".equals(next())) {
                throw invalid("missing )");
            }
            return inner;
        }
        // next already consumed the first token, so it is read back as the field.
        String field = tokens.get(position - 1);
        String operator = next().toLowerCase();
        String value = next();
        if (!field.matches("[A-Za-z_][\\w.]*") || !OPERATORS.contains(operator) || "(".equals(value) || ")".equals(value)) {
            throw invalid(field + " " + operator + " " + value);
        }
        Object filterValue;
        if (value.startsWith("'")) {
            // E.g. 'O''Neil' becomes O'Neil.
            filterValue = value.substring(1, value.length() - 1).replace("''", "'");
        } else if ("null".equals(value)) {
            filterValue = null;
        } else if (value.matches("-?\\d+(\\.\\d+)?|true|false")) {
            // Numbers and booleans stay as text, e.g. "-3.5".
            filterValue = value;
        } else {
            throw invalid(value);
        }
        return new Filter(field, operator, filterValue);
    }

    private String next() throws DataAdapterException {
        if (position >= tokens.size()) {
            throw invalid("unexpected end");
        }
        return tokens.get(position++);
    }

    private static DataAdapterException invalid(String detail) {
        return new DataAdapterException(INVALID_QUERY, "Invalid query: " + detail, 400, null);
    }
}
