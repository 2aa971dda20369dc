// Shared helpers of the node's web pages: API calls, JSON tables and the event stream.
function api(requestType, params) {
  var query = new URLSearchParams(Object.assign({requestType: requestType}, params || {}));
  return fetch('/api?' + query).then(function (r) { return r.json(); });
}
function esc(v) {
  return String(v).replace(/[&<>"]/g, function (c) { return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[c]; });
}
function cell(v) {
  return v !== null && typeof v === 'object' ? esc(JSON.stringify(v)) : esc(v);
}
// Renders an array of objects (or one object) as a table in the element with the given id.
function table(id, rows) {
  rows = Array.isArray(rows) ? rows : [rows];
  var keys = [];
  rows.forEach(function (row) { Object.keys(row || {}).forEach(function (k) { if (keys.indexOf(k) < 0) keys.push(k); }); });
  var html = '<table><tr>' + keys.map(function (k) { return '<th>' + esc(k) + '</th>'; }).join('') + '</tr>';
  rows.forEach(function (row) {
    html += '<tr>' + keys.map(function (k) { return '<td>' + (row && k in row ? cell(row[k]) : '') + '</td>'; }).join('') + '</tr>';
  });
  document.getElementById(id).innerHTML = html + '</table>';
}
// Calls onEvent with each event the node sends (new blocks, annex, boosties, hanai).
function events(onEvent) {
  new EventSource('/events').onmessage = function (e) { onEvent(JSON.parse(e.data)); };
}
